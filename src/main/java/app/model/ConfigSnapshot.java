/*
 * Read-only snapshot of sixteen configuration-related values pulled from a d_2 source in one
 * constructor call. Six fields are single strings: label, version, description, source, summary
 * and owner. The other ten are string arrays: keys, values, tags, aliases, notes, groups,
 * categories, paths, files and urls. Every getter returns its field directly, so callers share the
 * same array references the snapshot holds.
 */
package app.model;

import F2.d_2;

/**
 * 配置快照
 */
public class ConfigSnapshot extends ModelBase {
    /**
     * 配置键
     */
    public final String[] keys;
    /**
     * 配置值
     */
    public final String[] values;
    /**
     * 标签
     */
    public final String label;
    /**
     * 标签
     */
    public final String[] tags;
    /**
     * 别名
     */
    public final String[] aliases;
    /**
     * 备注
     */
    public final String[] notes;
    /**
     * 分组
     */
    public final String[] groups;
    /**
     * 版本
     */
    public final String version;
    /**
     * 描述
     */
    public final String description;
    /**
     * 数据源
     */
    public final String source;
    /**
     * 汇总
     */
    public final String summary;
    /**
     * 所有者
     */
    public final String owner;
    /**
     * 分类
     */
    public final String[] categories;
    /**
     * 路径
     */
    public final String[] paths;
    /**
     * 文件
     */
    public final String[] files;
    /**
     * 网址
     */
    public final String[] urls;

    /**
     * Each field is assigned exactly once from its own d_2 accessor. The assignment order differs
     * from the field order, so when adding a field, check that its accessor letter matches the
     * field rather than its position.
     */
    public ConfigSnapshot(d_2 cs) {
        // Keys come from k() and values from l() as two separate arrays. Any pairing of a key with
        // a value by index is left to callers.
        this.keys = cs.k();
        this.values = cs.l();
        // label is the single string from q(), while tags is a separate array from o().
        this.label = cs.q();
        this.tags = cs.o();
        this.aliases = cs.p();
        this.notes = cs.h();
        this.groups = cs.g();
        this.summary = cs.j();
        this.description = cs.m();
        this.categories = cs.e();
        this.paths = cs.d();
        this.source = cs.n();
        this.owner = cs.f();
        this.version = cs.r();
        this.files = cs.s();
        this.urls = cs.i();
    }

    public String[] getKeys() {
        return keys;
    }

    public String[] getValues() {
        return values;
    }

    public String getLabel() {
        return label;
    }

    public String[] getTags() {
        return tags;
    }

    public String[] getAliases() {
        return aliases;
    }

    public String[] getNotes() {
        return notes;
    }

    public String[] getGroups() {
        return groups;
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public String getSource() {
        return source;
    }

    public String getSummary() {
        return summary;
    }

    public String getOwner() {
        return owner;
    }

    public String[] getCategories() {
        return categories;
    }

    public String[] getPaths() {
        return paths;
    }

    public String[] getFiles() {
        return files;
    }

    public String[] getUrls() {
        return urls;
    }
}
