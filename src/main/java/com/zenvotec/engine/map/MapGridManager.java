package com.zenvotec.engine.map;

import com.zenvotec.crm.CrmApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 栅格加载管理: a Loader reads the grids a request names from the map file (LocalLoader), keeps
 * them and tells its notifier when the request is done.
 */
public class MapGridManager {

	public interface ILoadNotifier {
		/**
		 * @param succeed true when every requested grid was read
		 */
		void notifyResult(boolean succeed);
	}

	/**
	 * @param fromNet grids from the network; only the local map file is read here
	 */
	public static Loader createLoader(boolean fromNet, ILoadNotifier notifier) {
		return new Loader(notifier);
	}

	public static class Loader {
		private final ILoadNotifier notifier;
		private CrmApplication app;
		/** Grids of the last request, by ratio and id. */
		private Map<String, MapGrid> grids = new HashMap<String, MapGrid>();

		Loader(ILoadNotifier notifier) {
			this.notifier = notifier;
		}

		public void setApplication(CrmApplication app) {
			this.app = app;
		}

		/**
		 * Reads the named grids (ids with a negative index are skipped) and then notifies.
		 * @param reload true: read every grid again, false: keep the ones the last request read
		 * @param loadType where the grids come from (2: local map file)
		 */
		public void reqLoad(boolean reload, byte loadType, byte ratio, MapGridId[] gridIds) {
			Map<String, MapGrid> loaded = new HashMap<String, MapGrid>();
			boolean succeed = true;
			for (MapGridId id : gridIds) {
				if (id.idLon < 0 || id.idLat < 0) {
					continue;
				}
				String key = key(ratio, id);
				MapGrid grid = reload ? null : grids.get(key);
				if (grid == null) {
					grid = LocalLoader.loadSingleGrid(ratio, id);
				}
				if (grid != null) {
					loaded.put(key, grid);
				} else {
					succeed = false;
				}
			}
			grids = loaded;
			if (notifier != null) {
				notifier.notifyResult(succeed);
			}
		}

		/**
		 * The grid if the last request read it, else read now; null when the map has no such grid.
		 * @param loadType 0: from wherever it was loaded
		 */
		public MapGrid getMapGrid(byte loadType, byte ratio, MapGridId gridId) {
			String key = key(ratio, gridId);
			MapGrid grid = grids.get(key);
			if (grid == null) {
				grid = LocalLoader.loadSingleGrid(ratio, gridId);
				if (grid != null) {
					grids.put(key, grid);
				}
			}
			if (grid != null && loadType != 0 && grid.loadType != loadType) {
				return null;
			}
			return grid;
		}

		private static String key(byte ratio, MapGridId id) {
			return ratio + ":" + id.idLon + ":" + id.idLat;
		}
	}
}
