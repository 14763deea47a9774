/*
 * Holds the five strings of one definition and writes them to a Parcel and reads them back in the
 * fixed order word, text, partOfSpeech, attribution, crossReference.
 */
package com.sytetor.snapcheats.common.definition;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One definition of a word, as the definition server gives it. Parcelable so the loaded list
 * survives in the dialog's saved state.
 */
public class WordDefinition implements Parcelable {
    public String word;
    public String text;
    public String partOfSpeech;
    public String attribution;
    public String crossReference;

    public WordDefinition(String word, String text, String partOfSpeech, String attribution, String crossReference) {
        this.word = word;
        this.text = text;
        this.partOfSpeech = partOfSpeech;
        this.attribution = attribution;
        this.crossReference = crossReference;
    }

    public static final Creator<WordDefinition> CREATOR = new Creator<WordDefinition>() {
        public WordDefinition createFromParcel(Parcel in) {
            // Java evaluates these arguments left to right, so the reads follow writeToParcel's
            // order; changing either order alone would put text into the wrong fields.
            return new WordDefinition(in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
        }

        public WordDefinition[] newArray(int size) {
            return new WordDefinition[size];
        }
    };

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(word);
        dest.writeString(text);
        dest.writeString(partOfSpeech);
        dest.writeString(attribution);
        dest.writeString(crossReference);
    }
}
