package com.zenvotec.framework.common;

import java.io.IOException;

/**
 * Receives the result of a protocol request: the ack code and the parsed object (null when the
 * request failed or timed out).
 */
public interface Informer {
	public void informer(int result, AppType obj) throws IOException;
}
