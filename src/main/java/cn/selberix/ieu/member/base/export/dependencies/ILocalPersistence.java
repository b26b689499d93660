package cn.selberix.ieu.member.base.export.dependencies;

/**
 * Where the member SDK keeps its small values, grouped by tag.
 */
public interface ILocalPersistence {
    boolean delete(String tag, String key);

    String getString(String tag, String key, String defVal);

    boolean putString(String tag, String key, String value);
}
