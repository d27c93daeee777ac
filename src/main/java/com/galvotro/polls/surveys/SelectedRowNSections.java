/*
 * Pair of a row index within a section and that section's index, filled by
 * SeparatedListAdapter.getItemIndex; both constructors without an index argument leave the pair at
 * (0, 0).
 */
package com.galvotro.polls.surveys;

import android.content.Context;

public class SelectedRowNSections {
    int _rowid;
    int _sectionid;

    public SelectedRowNSections(Context applicationContext) {
    }

    public SelectedRowNSections() {
        _rowid = 0;
        _sectionid = 0;
    }

    public SelectedRowNSections(int position, int sectionCount) {
        _rowid = position;
        _sectionid = sectionCount;
    }

    public int getrowID() {
        return _rowid;
    }

    public void setrowID(int rowID) {
        this._rowid = rowID;
    }

    public int getsectionID() {
        return _sectionid;
    }

    public void setsectionid(int sectionID) {
        this._sectionid = sectionID;
    }
}
