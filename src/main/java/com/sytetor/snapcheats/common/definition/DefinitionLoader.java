/*
 * Fetches a word's definitions over HTTPS on a background thread for the definition dialog.
 * fetchDefinitions first gets a server nonce, then combines it with a random client nonce into a
 * signed key through NonceHelper. It then requests the definition endpoint with all three values
 * in the query string. The reply's word and definitions array are turned into WordDefinition
 * objects. Any failure is caught and printed, and whatever was collected is returned, so the
 * result is never null.
 */
package com.sytetor.snapcheats.common.definition;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.net.Uri;

import lib.game.common.core.NonceHelper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefinitionLoader extends AsyncTaskLoader<ArrayList<WordDefinition>>
{
    private String word;
    /**
     * Kept as a field so the finally block can disconnect it. It is null until the request is
     * opened.
     */
    private HttpURLConnection connection;

    public DefinitionLoader( Context context, String word )
    {
        super( context );

        this.word = word;
    }


    /*************************************************************************************
     * Public Functions
     *************************************************************************************/

    @Override
    public ArrayList<WordDefinition> loadInBackground()
    {
        // Runs on the loader's worker thread, not the UI thread.
        return fetchDefinitions( word );
    }


    /*************************************************************************************
     * Private Functions
     *************************************************************************************/

    private ArrayList<WordDefinition> fetchDefinitions( String word )
    {
        // Initialize definitions list.
        ArrayList<WordDefinition> definitions = new ArrayList<>();

        try
        {
            // Fetch server nonce.
            int serverNonce = NonceHelper.getNonce( "https://api.wordlookup.example/dictionary/nonce/get" );

            // Generate client nonce.
            int clientNonce = (new Random()).nextInt();

            // Generate signed key.
            String signedKey = NonceHelper.createKey( serverNonce, clientNonce );

            // Retrieve definition.
            URL url = new URL( "https://api.wordlookup.example/dictionary/definition/"+Uri.encode( word )+"?sNonce="+serverNonce+"&cNonce="+clientNonce+"&key="+signedKey );
            // The word was percent-encoded with Uri.encode when the URL was built, so "ice cream"
            // goes into the path as ice%20cream.
            connection = (HttpURLConnection) url.openConnection();
            // Limits both connecting and reading to 3 seconds. Exceeding either throws, and the
            // catch then returns an empty list.
            connection.setConnectTimeout( 3000 );
            connection.setReadTimeout( 3000 );
            InputStream in = new BufferedInputStream( connection.getInputStream() );
            String json = readStream( in );
            JSONObject jsonDef = new JSONObject( json );
            // getString and getJSONArray throw if a key is missing, which ends parsing in the
            // catch below.
            String strWord = jsonDef.getString( "word" );
            JSONArray jsonArray = jsonDef.getJSONArray( "definitions" );

            // Add definitions to list.
            for ( int i=0; i<jsonArray.length(); i++ )
            {
                JSONObject jsonObject = jsonArray.getJSONObject( i );
                // Every field is required. One entry missing crossReference, for example, stops
                // the loop, and only the entries added before it are returned.
                WordDefinition wordDef = new WordDefinition( strWord,
                        jsonObject.getString( "text" ),
                        jsonObject.getString( "partOfSpeech" ),
                        jsonObject.getString( "attributionText" ),
                        jsonObject.getString( "crossReference" ) );

                definitions.add( wordDef );
            }

            in.close();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        finally
        {
            // Runs on both success and failure, so the connection is released either way.
            if ( connection != null )
            {
                connection.disconnect();
            }
        }

        return definitions;
    }

    private static String readStream( InputStream is )
    {
        // InputStreamReader without a charset decodes the response with the platform default
        // charset.
        BufferedReader r = new BufferedReader( new InputStreamReader( is ) );
        StringBuilder total = new StringBuilder();
        String line;
        try
        {
            while ( ( line = r.readLine() ) != null )
            {
                // readLine strips line endings, so every line is rejoined with '\n'; this does not
                // change how the JSON parses.
                total.append( line + '\n' );
            }
        }
        catch ( IOException e )
        {
            // After a read error, the text read so far is still returned and is then parsed as is.
            e.printStackTrace();
        }
        finally
        {
            try
            {
                is.close();
            }
            catch ( IOException e )
            {
                e.printStackTrace();
            }
        }

        return total.toString();
    }
}
