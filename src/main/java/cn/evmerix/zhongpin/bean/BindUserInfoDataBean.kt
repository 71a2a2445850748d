/*
 * Holds a response wrapper whose rsp and type have defaults, while data must be supplied.
 */
package cn.evmerix.zhongpin.bean

data class BindUserInfoDataBean(var rsp : String = "succ" ,
                           var type : String = "wap",
                           var data : DataBean)
