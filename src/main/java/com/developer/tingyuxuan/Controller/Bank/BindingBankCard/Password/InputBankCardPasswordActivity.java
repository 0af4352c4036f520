/*
 * Supplies a new InputBankCardPasswordFragment to MarioActivity through createFragment and adds no
 * behavior of its own.
 */
package com.developer.tingyuxuan.Controller.Bank.BindingBankCard.Password;

import android.support.v4.app.Fragment;

import com.developer.tingyuxuan.Tools.Activity.MarioActivity;

public class InputBankCardPasswordActivity extends MarioActivity {

    @Override
    public Fragment createFragment(){
        return new InputBankCardPasswordFragment();
    }
}
