/*
 * Package-private enum that names three image kinds. Its constants carry no fields or behavior.
 */
package com.developer.tingyuxuan.Controller.Login.Register.Last;

enum ImageType{
	ZHIZHAO,ZHENGMIAN,FANMIAN
}
