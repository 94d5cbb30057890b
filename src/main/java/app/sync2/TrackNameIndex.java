/*
 * Builds one search key for each NameRow name at construction and sets aside an empty matches slot
 * for each row.
 */
package app.sync2;

import app.data.query.NameRow;
import java.util.List;

public final class TrackNameIndex {
    public final List rows;
    public final String[] searchKeys;
    public final List[] matches;

    public TrackNameIndex(List list) {
        this.rows = list;
        String[] strArr = new String[list.size()];
        for (int i = 0; i < strArr.length; i++) {
            String str = ((NameRow) this.rows.get(i)).name;
            String strNormalizeText = LanguageUtils.normalizeText(str);
            R4.g_2 table = NameUtils.table;
            // Each key is M.m_2.s applied to three parts: normalizeText of the name, a single
            // space, and NameUtils.normalize of the same name.
            strArr[i] = M.m_2.s(strNormalizeText, " ", NameUtils.normalize(str));
        }
        this.searchKeys = strArr;
        // Has the same length as rows, and every slot starts as null.
        this.matches = new List[this.rows.size()];
    }
}
