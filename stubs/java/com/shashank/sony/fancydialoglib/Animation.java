// Stand-in for FancyAlertDialog's Animation (the stand-in dialog shows without animation)
package com.shashank.sony.fancydialoglib;

public enum Animation {
    POP
}
