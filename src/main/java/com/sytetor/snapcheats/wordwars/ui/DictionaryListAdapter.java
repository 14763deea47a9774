/*
 * Adapts a list of words to list rows, one upper-cased word per row, with a strike-through on each
 * word that CustomDictionary reports as excluded.
 */
package com.sytetor.snapcheats.wordwars.ui;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytetor.snapcheats.common.solver.CustomDictionary;
import com.sytetor.snapcheats.wordwars.R;

import java.util.List;

public class DictionaryListAdapter extends BaseAdapter {

    private Context context;
    private List<String> words;

    public DictionaryListAdapter(Context context, List<String> words) {
        this.context = context;
        this.words = words;
    }

    /**
     * Replaces the list without notifying the view; the rows change after notifyDataSetChanged.
     */
    public void setWords(List<String> words) {
        this.words = words;
    }

    public int getCount() {
        return words.size();
    }

    public Object getItem(int position) {
        return words.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View listViewItem = convertView;

        // Reuses a recycled row when one is given, so the strike-through flag below is set or
        // cleared every time; otherwise a reused row would keep the previous word's style.
        if (listViewItem == null)
            listViewItem = inflater.inflate(R.layout.layout_dictionary_management_tableview_cell, parent, false);

        TextView tvWord = listViewItem.findViewById(R.id.table_view_tv);

        tvWord.setText(words.get(position).toUpperCase());

        if (CustomDictionary.getInstance(context).isExcluded(words.get(position))) {
            tvWord.setPaintFlags(tvWord.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            tvWord.setPaintFlags(tvWord.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        return listViewItem;
    }
}
