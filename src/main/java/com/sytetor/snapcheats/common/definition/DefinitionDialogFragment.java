/*
 * Shows a dialog with a word's dictionary definitions, fetched in the background by
 * DefinitionLoader and grouped by part of speech. loadDefinition puts up a shared progress dialog
 * and restarts the loader. onLoadFinished wraps the result in a message for DefinitionHandler,
 * which calls showDefinitions on whichever fragment is attached to it. onResume attaches this
 * fragment and onDestroy detaches it, and a message handled while no fragment is attached is
 * ignored. Cross-reference words inside definitions become links that run loadDefinition again in
 * the same dialog, and the disable text reports the current word to a WordClickListener.
 */
package com.sytetor.snapcheats.common.definition;

import android.app.DialogFragment;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import app.resources2.StringIds;
import app.analytics.Analytics;
import app.ui.dialog.GenericDialogFragment;
import app.ui.dialog.QueuedHandler;
import com.sytetor.snapcheats.wordwars.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DefinitionDialogFragment extends DialogFragment implements LoaderManager.LoaderCallbacks<ArrayList<WordDefinition>>
{
    /**
     * Carries loader results to showDefinitions. It keeps its own fragment reference, set in
     * onResume and cleared in onDestroy.
     */
    private DefinitionHandler handler;
    /**
     * Optional; while no listener is set, tapping the disable text does nothing.
     */
    private WordClickListener listener;
    /**
     * Lowercased word of the most recent lookup, null until loadDefinition first runs. The header,
     * the Wordnik link, analytics events and the listener all use this field rather than the
     * fragment argument.
     */
    private String word;

    public DefinitionDialogFragment()
    {
        handler = new DefinitionHandler();
        word = null;
    }


    /*************************************************************************************
     * Fragment Functions
     *************************************************************************************/

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // setStyle only takes effect if it is called before the dialog is created, which is why it
        // sits in onCreate rather than in onCreateView.
        setStyle( STYLE_NO_FRAME, R.style.AppDialogTheme );

        Analytics.logScreen( getActivity(), "DefinitionDialogFragment" );
    }

    @Override
    public Loader<ArrayList<WordDefinition>> onCreateLoader( int id, Bundle args )
    {
        // Reads the bundle passed to restartLoader in loadDefinition, so this is the lowercased
        // lookup word, not the original fragment argument.
        String word = args.getString( "word_key" );
        return new DefinitionLoader( getActivity(), word );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        // Get view.
        View dialogView = inflater.inflate( R.layout.dialog_definition, container, false );

        // Setup Wordnik button.
        ImageButton wordnikButton = dialogView.findViewById( R.id.imagebutton_wordnik );
        wordnikButton.setOnClickListener(new View.OnClickListener()
                                         {
                                             @Override
                                             public void onClick(View view)
                                             {
                                                 Intent launchBrowser = new Intent( Intent.ACTION_VIEW,
                                                         Uri.parse( "https://www.wordnik.com" ) );

                                                 startActivity( launchBrowser );
                                             }
                                         });

        // Setup Close button.
        Button closeButton = dialogView.findViewById( R.id.button_close );
        closeButton.setOnClickListener(new View.OnClickListener()
                                       {
                                           @Override
                                           public void onClick(View view)
                                           {
                                               dismiss();
                                           }
                                       });

        // Setup Disable button.
        TextView disableDefinitionView = dialogView.findViewById( R.id.disable_tv );
        // Copies the layout text into a SpannableString so the whole label can be underlined to
        // look like a link.
        SpannableString content = new SpannableString( disableDefinitionView.getText() );
        content.setSpan( new UnderlineSpan(), 0, content.length(), 0 );
        disableDefinitionView.setText( content );
        disableDefinitionView.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                // Reports the field word, i.e. the latest lookup. After a cross-reference tap,
                // that is the cross-referenced word rather than the one the dialog opened with.
                if ( listener != null )
                {
                    listener.onWordSelected( word );
                }
            }
        } );

        // Retrieve definition.
        String word = getArguments().getString( "word_key" );
        // Starts the first lookup. The result arrives later through onLoadFinished and the
        // handler, not from this call.
        loadDefinition(word);

        return dialogView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Drops the handler's reference so it no longer calls into a destroyed fragment.
        handler.setFragment( null );
    }

    @Override
    public void onPause()
    {
        super.onPause();

        handler.pause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The fragment is attached before resume() so that any message the handler processes after
        // resuming finds a non-null fragment in onQueuedMessage.
        handler.setFragment( this );
        handler.resume();
    }


    /*************************************************************************************
     * Public Functions
     *************************************************************************************/

    public static DefinitionDialogFragment newInstance( String word )
    {
        DefinitionDialogFragment fragment = new DefinitionDialogFragment();
        Bundle bundleForLoader = new Bundle();
        // The word goes into the arguments bundle so onCreateView can read it back, including when
        // the system recreates the fragment from saved state.
        bundleForLoader.putString( "word_key", word );
        fragment.setArguments( bundleForLoader );
        return fragment;
    }

    public void showDefinitions(ArrayList<WordDefinition> definitions)
    {
        View dialogView = getView();

        // Dismiss progress dialog if present.
        DialogFragment dialogFragment = (DialogFragment) getFragmentManager().findFragmentByTag( "progress_dialog_key" );
        // Null when no progress dialog is showing under this tag, for example because it was
        // already dismissed.
        if ( dialogFragment != null )
        {
            dialogFragment.dismiss();
        }

        // Setup tapping on word to open its Wordnik page.
        TextView wordDefinitionView = dialogView.findViewById( R.id.textview_word );
        // Shows the lowercased lookup word, underlined to mark it as tappable.
        SpannableString content = new SpannableString( word );
        content.setSpan( new UnderlineSpan(), 0, content.length(), 0 );
        wordDefinitionView.setText( content );
        wordDefinitionView.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                // word is null only before loadDefinition has run.
                if ( word != null )
                {
                    // Launch definition page for word in Wordnik.
                    String wordUrl = String.format( "https://www.wordnik.com/words/%s", word );
                    Intent launchBrowser = new Intent( Intent.ACTION_VIEW,
                            Uri.parse( wordUrl ) );

                    startActivity( launchBrowser );
                }
            }
        } );

        // Setup definition view.
        TextView definitionView = dialogView.findViewById( R.id.textview_definition );

        // Check if timeout occured.
        if ( definitions == null )
        {
            // Show error message.
            GenericDialogFragment dialog = GenericDialogFragment.newErrorInstance( getActivity(),
                    getString(StringIds.error_definition_timeout_msg ) );
            dialog.show( getFragmentManager(), "error_dialog_key" );

            Analytics.logEvent( getActivity(), "definition", "timeout", word );
        }
        // Check if any definitions were found.
        else if ( definitions.size() > 0 )
        {
            // Track definition found.
            Analytics.logEvent( getActivity(), "definition", "found", word );

            // Build list of definitions grouped by part of speech.
            ArrayList<String> partsOfSpeech = new ArrayList<>();
            // Each part of speech is written once, in the order it first appears, and is followed
            // by every definition with that part of speech, numbered from 1. For example, parts
            // [noun, verb, noun] give noun- with 1. (first entry) and 2. (third entry), then verb-
            // with 1. (second entry).
            SpannableStringBuilder definitionBuilder = new SpannableStringBuilder();
            for ( WordDefinition wordDef : definitions )
            {
                // Set unknown part of speech to "Unknown".
                if ( wordDef.partOfSpeech == null )
                {
                    // Writes the placeholder back into the WordDefinition itself, so later
                    // comparisons in both loops see the same string.
                    wordDef.partOfSpeech = getString( StringIds.unknown );
                }

                // Check if part of speech found in list.
                if ( partsOfSpeech.contains( wordDef.partOfSpeech ) == false )
                {
                    // Define part of speech string.
                    String posTitle = String.format( "%s-\n\n", wordDef.partOfSpeech );

                    // Write out part of speech title and format.
                    definitionBuilder.append( posTitle );
                    // The span ends at length-1, so the final newline is not italicized. For
                    // posTitle "noun-\n\n" appended to an empty builder, the span covers 0 to 6,
                    // which is "noun-\n".
                    definitionBuilder.setSpan( new StyleSpan( Typeface.ITALIC ), definitionBuilder.length()-posTitle.length(), definitionBuilder.length()-1, Spannable.SPAN_INCLUSIVE_INCLUSIVE );

                    // Write out all definitions for part of speech.
                    int i = 1;
                    // This inner pass over the full list collects the current part of speech's
                    // definitions. The outer contains check skips parts already written, so each
                    // group appears once.
                    for ( WordDefinition innerWordDef : definitions )
                    {
                        // Set unknown part of speech to "Unknown".
                        if ( innerWordDef.partOfSpeech == null )
                        {
                            // Also needed here, because the inner loop can reach an entry before
                            // the outer loop has replaced that entry's null part of speech.
                            innerWordDef.partOfSpeech = getString( StringIds.unknown );
                        }

                        if ( innerWordDef.partOfSpeech.equals( wordDef.partOfSpeech ) )
                        {
                            // Add definition text and cross reference.
                            String definitionText = innerWordDef.text;
                            String crossReference = innerWordDef.crossReference;
                            if ( crossReference != null && crossReference.isEmpty() == false )
                            {
                                // Make the cross reference word clickable.
                                final String crossReferenceWord = innerWordDef.crossReference;
                                // Pattern.quote makes every character of the word literal. The
                                // word boundaries make "run" match in "see run" but not inside
                                // "rerun". Matching is case-sensitive.
                                Pattern crossRefPattern = Pattern.compile( "\\b" + Pattern.quote( crossReferenceWord ) + "\\b" );
                                Matcher crossRefMatcher = crossRefPattern.matcher( definitionText );
                                // The text is appended before the spans are set, because the span
                                // offsets below are counted back from the builder's new end.
                                definitionBuilder.append( String.format( Locale.getDefault(), "%d. %s\n", i, definitionText ) );
                                while ( crossRefMatcher.find() )
                                {
                                    // Each occurrence gets its own span, with offsets counted back
                                    // past the trailing newline. After appending "1. see run\n"
                                    // (length 11) for the text "see run" (length 7) with a match
                                    // at 4..7, start is 11-7+4-1=7 and end is 11-7+7-1=10, which
                                    // covers exactly "run".
                                    definitionBuilder.setSpan( new ClickableSpan()
                                                               {
                                                                   @Override
                                                                   public void onClick(View view)
                                                                   {
                                                                       // Reuses this dialog: loadDefinition shows the
                                                                       // progress dialog and restarts the loader for the
                                                                       // cross-referenced word.
                                                                       loadDefinition( crossReferenceWord );
                                                                   }
                                                               },
                                            definitionBuilder.length() - definitionText.length() + crossRefMatcher.start()-1,
                                            definitionBuilder.length() - definitionText.length() + crossRefMatcher.end()-1,
                                            Spannable.SPAN_INCLUSIVE_INCLUSIVE );
                                }
                            }
                            else
                            {
                                definitionBuilder.append( String.format( Locale.getDefault(), "%d. %s\n", i, definitionText ) );
                            }
                            // AttributionResolver returns unknown source codes unchanged.
                            String sourceAttribution = AttributionResolver.getAttribution(innerWordDef.attribution, getActivity());
                            definitionBuilder.append( String.format( Locale.getDefault(), "%s\n\n", sourceAttribution ) );
                            // Start is the beginning of the attribution (length minus its length
                            // minus the two newlines), and end excludes the final newline. The
                            // italic style and the 0.75 size below therefore cover the attribution
                            // and its first line break.
                            definitionBuilder.setSpan( new StyleSpan( Typeface.ITALIC ),
                                    definitionBuilder.length()-sourceAttribution.length()-2,
                                    definitionBuilder.length()-1,
                                    Spannable.SPAN_INCLUSIVE_INCLUSIVE );
                            definitionBuilder.setSpan( new RelativeSizeSpan( .75f ),
                                    definitionBuilder.length()-sourceAttribution.length()-2,
                                    definitionBuilder.length()-1,
                                    Spannable.SPAN_INCLUSIVE_INCLUSIVE );
                            // Numbering restarts at 1 for each part of speech, since i is declared
                            // per group.
                            i++;
                        }
                    }
                    // Adds a blank line separating this group from the next.
                    definitionBuilder.append( "\n" );

                    // Recorded only after the group is written, so later entries with this part of
                    // speech skip the outer block.
                    partsOfSpeech.add(wordDef.partOfSpeech);
                }
            }

            // Set definition.
            definitionView.setText( definitionBuilder );
            definitionView.setLinksClickable( true );
            // Without LinkMovementMethod, the TextView does not pass taps to ClickableSpan, so
            // cross-references would not respond.
            definitionView.setMovementMethod( LinkMovementMethod.getInstance() );
        }
        else
        {
            // Show word not found message.
            definitionView.setText( getString(StringIds.word_not_found_msg ) );

            Analytics.logEvent( getActivity(), "definition", "not_found", word );
        }

        // Scroll definition to top.
        ScrollView scrollView = dialogView.findViewById( R.id.scrollview_definition );
        // Resets the scroll so that a cross-reference lookup starts at the top instead of keeping
        // the previous position.
        scrollView.fullScroll( ScrollView.FOCUS_UP );
    }


    /*************************************************************************************
     * Private Functions
     *************************************************************************************/

    /**
     * loadDefinition - Loads and displays definition for selected word.
     * @param word Word to look up definition.
     */
    private void loadDefinition(String word)
    {
        // Show progress dialog.
        GenericDialogFragment.FragmentBuilder progressDialogBuilder = new GenericDialogFragment.FragmentBuilder( getActivity() );
        progressDialogBuilder.setMessage(getActivity().getString(StringIds.retrieving_definition));
        progressDialogBuilder.setProgressBar( true, true );
        DialogFragment progressFragment = progressDialogBuilder.build();
        // Dismissed by this tag in showDefinitions, so one stays up while any lookup is loading.
        if ( getFragmentManager().findFragmentByTag( "progress_dialog_key" ) == null )
        {
            progressFragment.show( getFragmentManager(), "progress_dialog_key" );
        }

        // Restart definition loader to retrieve word definition.
        this.word = word.toLowerCase( Locale.ROOT );
        Bundle bundleForLoader = new Bundle();
        bundleForLoader.putString( "word_key", this.word );
        LoaderManager loaderManager = getLoaderManager();
        // Reusing the fixed id 10 replaces any earlier lookup, so only the newest word's result
        // reaches onLoadFinished.
        Loader<ArrayList<WordDefinition>> definitionLoader = loaderManager.restartLoader( 10, bundleForLoader, this );
        // DefinitionLoader does not override onStartLoading, so without forceLoad, restarting
        // alone would never begin loading.
        definitionLoader.forceLoad();
    }

    /*************************************************************************************
     * Interface Functions
     *************************************************************************************/

    @Override
    public void onLoadFinished( Loader<ArrayList<WordDefinition>> loader, ArrayList<WordDefinition> data )
    {
        // Pass definitions to handler.
        Message msg = new Message();
        // 11 is the code that onQueuedMessage checks before handing the list to showDefinitions.
        msg.what = 11;
        Bundle bundle = new Bundle();
        // The list travels as parcelables under definition_key and is read back under the same key
        // in the handler.
        bundle.putParcelableArrayList( "definition_key", data );
        msg.setData( bundle );
        handler.sendMessage( msg );
    }

    public void setListener( WordClickListener listener )
    {
        this.listener = listener;
    }

    @Override
    public void onLoaderReset( Loader<ArrayList<WordDefinition>> loader )
    {
        // Not applicable.
    }


    /*************************************************************************************
     * Internal Classes
     *************************************************************************************/

    private static class DefinitionHandler extends QueuedHandler
    {
        /**
         * Null before the first onResume and after onDestroy; onQueuedMessage skips messages
         * during those times.
         */
        protected DefinitionDialogFragment fragment;

        final void setFragment( DefinitionDialogFragment fragment )
        {
            this.fragment = fragment;
        }

        @Override
        protected boolean shouldQueue( Message msg )
        {
            // Queue all messages.
            return true;
        }

        @Override
        protected void onQueuedMessage( Message msg )
        {
            if ( msg.what == 11 && fragment != null )
            {
                Bundle bundle = msg.getData();
                ArrayList<WordDefinition> data = bundle.getParcelableArrayList( "definition_key" );

                fragment.showDefinitions( data );
            }
        }
    }
}
