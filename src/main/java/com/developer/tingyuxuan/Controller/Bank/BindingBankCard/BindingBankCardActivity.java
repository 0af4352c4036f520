/*
 * Opens the card binding form by returning a new BindingBankCardFragment from the MarioActivity
 * createFragment hook.
 */
package com.developer.tingyuxuan.Controller.Bank.BindingBankCard;

import android.support.v4.app.Fragment;

import com.developer.tingyuxuan.Tools.Activity.MarioActivity;

public class BindingBankCardActivity extends MarioActivity {
    @Override
    public Fragment createFragment() {
        return new BindingBankCardFragment();
    }
}
