package cn.selberix.ieu.member.base.export.listener;

/** Results of the member H5 pages (bind or change mobile) and their closing. */
public interface IWebListener {
    void onH5BindMobileSuccess();

    void onH5ChangeMobileSuccess();

    void onH5WebActivityClose();
}
