package cn.evmerix.zhongpin.event;

/**
 * 切换首页底部 tab 事件，position 为 tab 下标 (0..4)
 */

public class JumpToTab {
    public int position;

    public JumpToTab(int position) {
        this.position = position;
    }
}
