/*
 * IOException subtype with no extra state, caught like any I/O failure.
 */
package com.galberio.selldroid.core.exception;

import java.io.IOException;

public class ConnectionClosed extends IOException {
}
