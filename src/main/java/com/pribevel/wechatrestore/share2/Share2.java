/*
 * Builds and starts a share intent for one file. The Builder gathers the fields, and build hands
 * the builder itself to Share2. shareBySystem reads those fields only when it is called, so
 * setters used after build still take effect.
 */
package com.pribevel.wechatrestore.share2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Shares a file through the system's ACTION_SEND, through the chooser when that is forced.
 */
public class Share2 {

    private final Builder builder;

    private Share2(Builder builder) {
        this.builder = builder;
    }

    public void shareBySystem() {
        // EXTRA_STREAM carries the file Uri, and the read grant lets the receiving app open it
        // when it is a content Uri.
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType(builder.contentType)
                .putExtra(Intent.EXTRA_STREAM, builder.shareFileUri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (builder.forcedUseSystemChooser) {
            // The title shows only on the chooser and is ignored otherwise.
            intent = Intent.createChooser(intent, builder.title);
        }
        // When no app can take the intent, startActivity throws ActivityNotFoundException.
        builder.activity.startActivity(intent);
    }

    public static class Builder {
        private final Activity activity;
        private String contentType;
        private Uri shareFileUri;
        private String title;
        private boolean forcedUseSystemChooser;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setShareFileUri(Uri shareFileUri) {
            this.shareFileUri = shareFileUri;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder forcedUseSystemChooser(boolean forcedUseSystemChooser) {
            this.forcedUseSystemChooser = forcedUseSystemChooser;
            return this;
        }

        public Share2 build() {
            return new Share2(this);
        }
    }
}
