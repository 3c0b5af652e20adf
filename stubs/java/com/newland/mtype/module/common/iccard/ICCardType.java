// Stand-in for the Newland card reader SDK (not the real one): memory card types.
package com.newland.mtype.module.common.iccard;

public enum ICCardType {
    AT88SC102, SLE44X2
}
