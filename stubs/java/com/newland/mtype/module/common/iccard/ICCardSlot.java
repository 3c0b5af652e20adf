// Stand-in for the Newland card reader SDK (not the real one): IC card slots.
package com.newland.mtype.module.common.iccard;

public enum ICCardSlot {
    IC1
}
