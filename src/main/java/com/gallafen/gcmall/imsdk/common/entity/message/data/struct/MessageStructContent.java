/*
 * Holds the ordered list of elements that make up a structured message and moves it through a
 * Parcel as one list. The Parcel constructor rebuilds each item as a MessageStructElement. Every
 * method first offers the call to the static $surgeonFlag hook.
 */
package com.gallafen.gcmall.imsdk.common.entity.message.data.struct;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.ArrayList;

/**
 * 结构化消息内容
 */
@Keep
public class MessageStructContent implements Parcelable {
    /**
     * Null after the no-argument constructor until setElements is called, which is why the getter
     * is marked Nullable. After unparcelling it is a fresh list.
     */
    private ArrayList<MessageStructElement> elements;

    protected MessageStructContent(Parcel in) {
        // The list is created first because readList fills an existing list rather than returning
        // one.
        elements = new ArrayList<>();
        // The element class's loader lets Parcel find the MessageStructElement type when it
        // rebuilds each item.
        in.readList(elements, MessageStructElement.class.getClassLoader());
    }

    public static final Parcelable.Creator<MessageStructContent> CREATOR =
        new Parcelable.Creator<MessageStructContent>() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public MessageStructContent createFromParcel(Parcel source) {
                if (InstrumentAPI.support($surgeonFlag, "631785173")) {
                    return (MessageStructContent) $surgeonFlag.surgeon$dispatch("631785173", new Object[]{this, source});
                }
                return new MessageStructContent(source);
            }

            @Override
            public MessageStructContent[] newArray(int size) {
                if (InstrumentAPI.support($surgeonFlag, "1952585896")) {
                    return (MessageStructContent[]) $surgeonFlag.surgeon$dispatch("1952585896", new Object[]{this, size});
                }
                return new MessageStructContent[size];
            }
        };

    @Override
    public int describeContents() {
        if (InstrumentAPI.support($surgeonFlag, "1172913624")) {
            return (int) $surgeonFlag.surgeon$dispatch("1172913624", new Object[]{this});
        }
        return 0;
    }

    @Nullable
    public ArrayList<MessageStructElement> getElements() {
        if (InstrumentAPI.support($surgeonFlag, "1348851085")) {
            return (ArrayList<MessageStructElement>) $surgeonFlag.surgeon$dispatch("1348851085", new Object[]{this});
        }
        // Returns the stored list itself, so changes made by the caller change this content.
        return elements;
    }

    public void setElements(ArrayList<MessageStructElement> elements) {
        if (InstrumentAPI.support($surgeonFlag, "-1214719133")) {
            $surgeonFlag.surgeon$dispatch("-1214719133", new Object[]{this, elements});
            return;
        }
        // Keeps the caller's reference without copying it, so later edits to that list show up
        // here.
        this.elements = elements;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (InstrumentAPI.support($surgeonFlag, "-860130829")) {
            $surgeonFlag.surgeon$dispatch("-860130829", new Object[]{this, dest, flags});
            return;
        }
        // writeList writes each element through Parcel's generic value writing, which the readList
        // call in the Parcel constructor reverses.
        dest.writeList(elements);
    }

    public MessageStructContent() {
    }

    private static transient ISurgeon $surgeonFlag;
}
