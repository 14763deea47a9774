/*
 * Maps a dictionary source code returned by the definition service to a localized attribution
 * string from the app's resources. Six codes have their own string; any other value is returned as
 * it came.
 */
package com.sytetor.snapcheats.common.definition;

import android.content.Context;

import app.resources2.StringIds;

public class AttributionResolver
{

    /**
     * GetAttribution - Gets attribution string for the provided source.
     * @param source Source attribution string from API.
     * @param context Context
     * @return Attribution string.
     */
    public static String getAttribution( String source, Context context )
    {
        String attribution;
        // A switch on a String throws NullPointerException when source is null, so callers must
        // pass a non-null code.
        switch(source)
        {
            case "wiktionary":
                attribution = context.getResources().getString( StringIds.wiktionary_attribution);
                break;
            case "gcide":
                attribution = context.getResources().getString( StringIds.gcide_attribution );
                break;
            case "wikipedia":
                attribution = context.getResources().getString( StringIds.wikipedia_attribution );
                break;
            case "wordnik":
                attribution =  context.getResources().getString( StringIds.wordnik_attribution );
                break;
            case "century":
                attribution =  context.getResources().getString( StringIds.century_attribution );
                break;
            case "wordnet":
                attribution =  context.getResources().getString( StringIds.wordnet_attribution );
                break;
            default:
                // An unknown code, for example "merriam", is shown as "merriam" with no lookup.
                attribution = source;
        }

        return attribution;
    }
}
