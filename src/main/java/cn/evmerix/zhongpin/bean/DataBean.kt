package cn.evmerix.zhongpin.bean

/**
 * The data part of BindUserInfoDataBean.
 */
class DataBean
