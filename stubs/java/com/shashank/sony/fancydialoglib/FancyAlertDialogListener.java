// Stand-in for FancyAlertDialog's FancyAlertDialogListener: a button's action
package com.shashank.sony.fancydialoglib;

public interface FancyAlertDialogListener {
    void OnClick();
}
