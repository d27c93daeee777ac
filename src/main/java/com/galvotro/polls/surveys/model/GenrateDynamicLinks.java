/*
 * Builds Firebase Dynamic Links that wrap a given deep link for sharing. Both methods set the same
 * domain prefix, the same Android and iOS package parameters with minimum versions, and social
 * preview tags with a fixed image. They differ only in the title and description passed in.
 * buildDynamicLink assembles the long link form on the device without a network call, and its Uri
 * is returned directly.
 */
package com.galvotro.polls.surveys.model;

import android.net.Uri;

import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

public class GenrateDynamicLinks {
    /**
     * link is parsed as the whole deep link, so it must already be a complete URI string, not a
     * bare id. The title and description appear in social previews of the link.
     */
    public static Uri getDynamicLinks(String link,String questionsTitle,String description){
        FirebaseDynamicLinks firebaseDynamicLinks = FirebaseDynamicLinks.getInstance();
        // The Android minimum version 70 is compared against the installed app's version code. An
        // older install is sent to the store instead of opening the link.
        DynamicLink dynamicLink = firebaseDynamicLinks.createDynamicLink()
                .setLink(Uri.parse(link))// here is the path which you want to share (deepLink)
                .setDomainUriPrefix("https://links.example")
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder("com.galvotro.polls.surveys")
                        .setMinimumVersion(70)
                        .build()
                )
                .setIosParameters(new DynamicLink.IosParameters.Builder("com.galvotro.polls.surveys")
                        .setAppStoreId("APP_STORE_ID")
                        .setMinimumVersion("1.0")
                        .build()
                )
                   .setSocialMetaTagParameters(
                        new DynamicLink.SocialMetaTagParameters.Builder()
                                .setTitle(questionsTitle)
                                .setDescription(description)
                                .setImageUrl(Uri.parse("https://api.example/uploads/card_logo.png"))
                                .build()
                )
                .buildDynamicLink();
        // The returned Uri is the long link with every parameter encoded as a query value, so a
        // long title or description makes it longer.
        return dynamicLink.getUri();
    }

    /**
     * Produces a link of the same shape as getDynamicLinks, with surveyTitle as the preview title.
     * link must likewise be a complete URI string.
     */
    public  static Uri genrateInviteLinks(String link,String surveyTitle,String description){
        FirebaseDynamicLinks firebaseDynamicLinks = FirebaseDynamicLinks.getInstance();
        DynamicLink dynamicLink = firebaseDynamicLinks.createDynamicLink()
                .setLink(Uri.parse(link))// here is the path which you want to share (deepLink)
                .setDomainUriPrefix("https://links.example")
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder("com.galvotro.polls.surveys")
                        .setMinimumVersion(70)
                        .build()
                )
                .setIosParameters(new DynamicLink.IosParameters.Builder("com.galvotro.polls.surveys")
                        .setAppStoreId("APP_STORE_ID")
                        .setMinimumVersion("1.0")
                        .build()
                )
                   .setSocialMetaTagParameters(
                        new DynamicLink.SocialMetaTagParameters.Builder()
                                .setTitle(surveyTitle)
                                .setDescription(description)
                                .setImageUrl(Uri.parse("https://api.example/uploads/card_logo.png"))
                                .build()
                )
                .buildDynamicLink();
        return dynamicLink.getUri();
    }
}
