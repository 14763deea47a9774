/*
 * Feeds a list of words to a list view as one row per word, shown in upper case. The list is held
 * by reference, and every getter reads whichever list setWords last installed.
 */
package com.sytetor.snapcheats.wordwars.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytetor.snapcheats.wordwars.R;

import java.util.List;

/**
 * Adapter for the dictionary management view.
 */
public class DictionaryAdapter extends BaseAdapter
{

    private Context context;
    private List<String> words; // converted to uppercase when displayed

    public DictionaryAdapter(Context context, List<String> words)
    {
        this.context = context;
        this.words = words;
    }

    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so rows already on screen
     * keep their old text until the list view is refreshed.
     */
    public void setWords(List<String> words)
    {
        this.words = words;
    }

    public int getCount()
    {
        return words.size();
    }

    public Object getItem(int position)
    {
        return words.get(position);
    }

    public long getItemId(int position)
    {
        // The position doubles as the id, so ids are not stable when the list is replaced.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = convertView;
        // A new row is inflated only when no recycled view is passed in. Otherwise the recycled
        // row's text is overwritten.
        if (v == null) v = inflater.inflate(R.layout.layout_dictionary_management_tableview_cell, parent, false);
        TextView textView = v.findViewById(R.id.table_view_tv);
        textView.setText(words.get(position).toUpperCase());
        return v;
    }

}
