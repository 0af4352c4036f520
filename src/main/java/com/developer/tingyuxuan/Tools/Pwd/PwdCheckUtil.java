/*
 * Regex checks for password input rules.
 */
package com.developer.tingyuxuan.Tools.Pwd;

public class PwdCheckUtil {
    // 同时含有字母和数字,且只有字母和数字
    public static boolean isLetterDigit(String str) {
        // "abc123" passes; "abcdef", "123456" and "abc_12" fail.
        return str.matches("^(?=.*[0-9])(?=.*[a-zA-Z])[0-9a-zA-Z]+$");
    }

    // 六位数字
    public static boolean isInputSixNum(String str) {
        // "123456" passes; "12345" and "12345a" fail.
        return str.matches("^[0-9]{6}$");
    }
}
