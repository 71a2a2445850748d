/*
 * Builds relative page paths for the app's H5 screens, and WebViewActivity puts the base H5 URL in
 * front of any path that does not start with "http". The mall paths embed a draw id, and two of
 * them also embed a user id. spellPurchaseNumber and lookNumber return the same string for the
 * same arguments. The discover-section paths are fixed strings that differ only in their type
 * query value.
 */
package cn.evmerix.zhongpin.constant

/**
 * 保存接口所以的协议地址
 */
class ProtocolUrl {

    companion object {

        //====================================商城部分

        /**     * 夺宝购买号码界面      */
        fun  spellPurchaseNumber(drawId :String ,userId: String) = "draw/numbers/$drawId?user_id=$userId"

        /**     * 夺宝详情界面的下方夺宝记录      */
        fun goodsDetailSpellRecord(drawId: String) = "draw/buyed/$drawId"

        /**     * 夺宝成功的订单,点击购买"查看号码"跳转的界面      */
        fun lookNumber(drawId : String,userId: String) = "draw/numbers/$drawId?user_id=$userId"

        /**     * 夺宝成功的订单,点击购买"计算方式",跳转的页面      */
        fun computeDirections(drawId: String) = "draw/number/$drawId"


        //====================================发现部分

        /**     * 关于夺宝      */
        fun aboutUs() = "article/detail?type=about"

        /**     * 客户中心,显示图片      */
        fun customerCentrality() = "member/service"

        /**     * 邀请拿奖      */
        fun inviteForAward() = "article/detail?type=invitation"

        /**     * 新手教程      */
        fun noviceTutorials() = "article/detail?type=help"

        /**     * 注册协议      */
        fun registrationAgreement() = "article/detail?type=register"
    }

}
