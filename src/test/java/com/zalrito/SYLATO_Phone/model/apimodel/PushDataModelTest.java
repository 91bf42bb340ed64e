/*
 * Parses push payload JSON into PushDataModel through BasicProObject.convertFromJson, then checks
 * the derived flags and the time in milliseconds. In the web case the model is also written into a
 * Bundle, passed through a Parcel and read back, to show its fields survive parceling. The second
 * test covers a type with no payload, and a payload with no type whose time is not a number.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The push "data" JSON as the push receivers parse it (BasicProObject.convertFromJson), and the
 * model as it travels in the "pushmodel" bundle extra to PushIntentBuilder.
 */
@RunWith(RobolectricTestRunner.class)
public class PushDataModelTest {

    /**
     * A web push whose time is in seconds as a string and whose web object gives the URL and a
     * target of _blank.
     */
    private static final String WEB_PUSH = "{\"pk\":\"p1\",\"id\":\"i1\",\"type\":\"web\",\"title\":\"T\","
            + "\"alert\":\"S\",\"time\":\"1700000000\",\"web\":{\"url\":\"http://a.example/x\",\"target\":\"_blank\"}}";

    @Test
    public void webPushParsesAndSurvivesTheBundle() {
        PushDataModel model = BasicProObject.convertFromJson(new PushDataModel(), WEB_PUSH);
        assertTrue(model.isCurSupport());
        assertTrue(model.isOpenWeb());
        assertFalse(model.isArticle());
        // 1700000000 seconds times 1000 gives 1700000000000 ms.
        assertEquals(1700000000000L, model.getPushMillsTime());

        Bundle bundle = new Bundle();
        bundle.putParcelable("pushmodel", model);
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The class loader lets readBundle recreate the PushDataModel when the parcelable is read.
        Bundle read = parcel.readBundle(PushDataModel.class.getClassLoader());
        parcel.recycle();
        PushDataModel copy = read.getParcelable("pushmodel");

        assertEquals("T", copy.getPushTitle());
        assertEquals("S", copy.getPushSummaries());
        assertEquals("http://a.example/x", copy.getOpenWebModel().getUrl());
        assertTrue(copy.getOpenWebModel().isBlank());
    }

    @Test
    public void typeWithoutItsPayloadOpensNothing() {
        // Type block is a supported type, yet with no block object in the JSON isOpenBlock is
        // false.
        PushDataModel block = BasicProObject.convertFromJson(new PushDataModel(), "{\"type\":\"block\"}");
        assertTrue(block.isCurSupport());
        assertFalse(block.isOpenBlock());

        // A push with no type counts as an article but not as supported, and a time of later
        // cannot be parsed, so the milliseconds are 0.
        PushDataModel untyped = BasicProObject.convertFromJson(new PushDataModel(), "{\"title\":\"x\",\"time\":\"later\"}");
        assertTrue(untyped.isArticle());
        assertFalse(untyped.isCurSupport());
        assertEquals(0L, untyped.getPushMillsTime());
    }
}
