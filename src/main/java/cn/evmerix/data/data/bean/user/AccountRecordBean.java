package cn.evmerix.data.data.bean.user;

/**
 * One point record of the account: what it was for, the change and when (seconds).
 */
public class AccountRecordBean {
    public int id;
    public String name;
    public double point;
    public long created_at;
}
