/*
 * Supplies English words to the inherited solver. loadSource reads the raw word-list resource
 * through a buffered reader into the inherited dictionary, and getLanguage reports the language
 * code "en".
 */
package com.sytetor.snapcheats.wordwars.dictionary;

import android.content.Context;
import android.util.Log;

import com.sytetor.snapcheats.common.solver.BaseWordSolver;
import com.sytetor.snapcheats.wordwars.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class EnglishDictionary extends BaseWordSolver {

    public EnglishDictionary(Context context) {
        super(context);
    }

    @Override
    protected void loadSource() {
        // Read in dictionary.
        InputStream is;
        try {
            is = context.getResources().openRawResource(R.raw.enable);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));

            // The inherited dictionary parses the reader, so the reader must stay open until load
            // returns.
            dictionary.load(reader);

            reader.close();
            is.close();
        } catch (IOException e) {
            // A read failure is only logged and not rethrown, so callers get no signal that
            // loading stopped.
            Log.e("Snap Assist Word Wars", "IOException while loading dictionary!");
        }
    }

    @Override
    public String getLanguage() {
        return "en";
    }
}
