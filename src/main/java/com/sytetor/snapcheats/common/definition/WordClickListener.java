/*
 * Receives the dialog's current word when its disable text is tapped.
 */
package com.sytetor.snapcheats.common.definition;

public interface WordClickListener
{
    public void onWordSelected( String word );
}
