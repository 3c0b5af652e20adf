// Stand-in for the Newland card reader SDK (not the real one): connection parameters marker.
package com.newland.mtype.conn;

public interface DeviceConnParams {
}
