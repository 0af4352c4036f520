/*
 * Shows the bank card list screen by returning a new BankCardFragment from the MarioActivity
 * createFragment hook.
 */
package com.developer.tingyuxuan.Controller.Bank.BankCard;

import android.support.v4.app.Fragment;

import com.developer.tingyuxuan.Tools.Activity.MarioActivity;

public class BankCardActivity extends MarioActivity {
    @Override
    public Fragment createFragment() {
        return new BankCardFragment();
    }
}
