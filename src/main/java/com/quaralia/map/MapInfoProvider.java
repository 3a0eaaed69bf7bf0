/*
 * Single-method contract that supplies map information as a raw HashMap.
 */
package com.quaralia.map;

import java.util.HashMap;

public interface MapInfoProvider {
    HashMap getMapInfo();
}
