/*
 * Carries a mapped table's name, its camel-to-underline flag and an optional column list, which
 * SqlGeneratorUtil writes directly through the package-private fields. Equality, hashing and
 * toString are all based on these three fields.
 */
package com.vallavia.ps.common.sql;

import java.util.List;

public class PsTableInfo {
    String tableName;
    boolean toUnderline;
    List<PsColumnInfo> columnInfos;

    public String getTableName() {
        return this.tableName;
    }

    public boolean isToUnderline() {
        return this.toUnderline;
    }

    public List<PsColumnInfo> getColumnInfos() {
        return this.columnInfos;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setToUnderline(boolean toUnderline) {
        this.toUnderline = toUnderline;
    }

    public void setColumnInfos(List<PsColumnInfo> columnInfos) {
        this.columnInfos = columnInfos;
    }

    /**
     * Two tables are equal when the other side's canEqual accepts this one and tableName,
     * toUnderline and columnInfos all match, with two nulls counting as equal. Column lists
     * compare through PsColumnInfo.equals, which that class does not override, so separately built
     * lists match only when they hold the same objects or are both empty.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof PsTableInfo)) {
            return false;
        } else {
            PsTableInfo other = (PsTableInfo)o;
            if (!other.canEqual(this)) {
                return false;
            } else {
                Object this$tableName = this.getTableName();
                Object other$tableName = other.getTableName();
                if (this$tableName == null) {
                    if (other$tableName != null) {
                        return false;
                    }
                } else if (!this$tableName.equals(other$tableName)) {
                    return false;
                }

                if (this.isToUnderline() != other.isToUnderline()) {
                    return false;
                } else {
                    Object this$columnInfos = this.getColumnInfos();
                    Object other$columnInfos = other.getColumnInfos();
                    if (this$columnInfos == null) {
                        if (other$columnInfos != null) {
                            return false;
                        }
                    } else if (!this$columnInfos.equals(other$columnInfos)) {
                        return false;
                    }

                    return true;
                }
            }
        }
    }

    /**
     * Lets a subclass that overrides this refuse equality with a plain PsTableInfo, which keeps
     * equals symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof PsTableInfo;
    }

    /**
     * Mixes the same three fields as equals, so equal objects hash alike. For a null name,
     * toUnderline true and null columns: 1*59+43=102, then 102*59+79=6097, then 6097*59+43=359766.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $tableName = this.getTableName();
        result = result * PRIME + ($tableName == null ? 43 : $tableName.hashCode());
        result = result * PRIME + (this.isToUnderline() ? 79 : 97);
        Object $columnInfos = this.getColumnInfos();
        result = result * PRIME + ($columnInfos == null ? 43 : $columnInfos.hashCode());
        return result;
    }

    public String toString() {
        return "PsTableInfo(tableName=" + this.getTableName() + ", toUnderline=" + this.isToUnderline() + ", columnInfos=" + this.getColumnInfos() + ")";
    }
}
