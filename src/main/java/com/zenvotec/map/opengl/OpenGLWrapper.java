package com.zenvotec.map.opengl;

import java.util.concurrent.locks.ReentrantLock;

/**
 * The drawing target of the map renderer (native "MapEngine", see ZenvotecMapGridView): the view
 * creates it for the GL surface size, locks it around a frame and hands its handle to the engine.
 */
public class OpenGLWrapper {
	private static String resRootDir;
	private static int nextHandle = 1;

	private final ReentrantLock frameLock = new ReentrantLock();
	private int handle = 0;
	private int width;
	private int height;

	/** Folder the map's icons and fonts are read from. */
	public static void setResRootDir(String rootDir) {
		resRootDir = rootDir;
	}

	public synchronized void create(int width, int height) {
		this.width = width;
		this.height = height;
		if (handle == 0) {
			handle = nextHandle++;
		}
	}

	/** Handle of the drawing target, 0 before create and after destroy. */
	public synchronized int get() {
		return handle;
	}

	public void lock() {
		frameLock.lock();
	}

	public void unlock() {
		frameLock.unlock();
	}

	/** Ends a frame: what the engine drew is already on the GL surface. */
	public void update() {
	}

	public synchronized void destroy() {
		handle = 0;
	}
}
