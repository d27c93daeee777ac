// Stand-in for Firebase Dynamic Links' DynamicLink: builds the long link <prefix>/?link=..&apn=..&amv=.. locally.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class DynamicLink {
    private final Uri uri;

    private DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static final class Builder {
        private Uri link;
        private String domainUriPrefix;
        private AndroidParameters android;
        private IosParameters ios;
        private SocialMetaTagParameters social;
        private Uri longLink;

        Builder() {
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            this.android = parameters;
            return this;
        }

        public Builder setIosParameters(IosParameters parameters) {
            this.ios = parameters;
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters parameters) {
            this.social = parameters;
            return this;
        }

        public Builder setLongLink(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        public DynamicLink buildDynamicLink() {
            Uri.Builder b = Uri.parse(domainUriPrefix + "/").buildUpon();
            add(b, "link", link);
            if (android != null) {
                add(b, "apn", android.packageName);
                add(b, "amv", android.minimumVersion);
            }
            if (ios != null) {
                add(b, "ibi", ios.bundleId);
                add(b, "isi", ios.appStoreId);
                add(b, "imv", ios.minimumVersion);
            }
            if (social != null) {
                add(b, "st", social.title);
                add(b, "sd", social.description);
                add(b, "si", social.imageUrl);
            }
            return new DynamicLink(b.build());
        }

        /** No shortening service here: the short link is the long link. */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            final Uri shortLink = longLink != null ? longLink : buildDynamicLink().getUri();
            // The task is already complete on return, so its listeners run at once. With Firebase,
            // the task completes only after the link service answers.
            return Tasks.<ShortDynamicLink>forResult(new ShortDynamicLink() {
                @Override
                public Uri getShortLink() {
                    return shortLink;
                }
            });
        }

        private static void add(Uri.Builder b, String name, Object value) {
            if (value != null) {
                b.appendQueryParameter(name, value.toString());
            }
        }
    }

    public static final class AndroidParameters {
        final String packageName;
        final Integer minimumVersion;

        AndroidParameters(String packageName, Integer minimumVersion) {
            this.packageName = packageName;
            this.minimumVersion = minimumVersion;
        }

        public static final class Builder {
            private final String packageName;
            private Integer minimumVersion;

            public Builder(String packageName) {
                this.packageName = packageName;
            }

            public Builder setMinimumVersion(int minimumVersion) {
                this.minimumVersion = minimumVersion;
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(packageName, minimumVersion);
            }
        }
    }

    public static final class IosParameters {
        final String bundleId;
        final String appStoreId;
        final String minimumVersion;

        IosParameters(String bundleId, String appStoreId, String minimumVersion) {
            this.bundleId = bundleId;
            this.appStoreId = appStoreId;
            this.minimumVersion = minimumVersion;
        }

        public static final class Builder {
            private final String bundleId;
            private String appStoreId;
            private String minimumVersion;

            public Builder(String bundleId) {
                this.bundleId = bundleId;
            }

            public Builder setAppStoreId(String appStoreId) {
                this.appStoreId = appStoreId;
                return this;
            }

            public Builder setMinimumVersion(String minimumVersion) {
                this.minimumVersion = minimumVersion;
                return this;
            }

            public IosParameters build() {
                return new IosParameters(bundleId, appStoreId, minimumVersion);
            }
        }
    }

    public static final class SocialMetaTagParameters {
        final String title;
        final String description;
        final Uri imageUrl;

        SocialMetaTagParameters(String title, String description, Uri imageUrl) {
            this.title = title;
            this.description = description;
            this.imageUrl = imageUrl;
        }

        public static final class Builder {
            private String title;
            private String description;
            private Uri imageUrl;

            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            public Builder setDescription(String description) {
                this.description = description;
                return this;
            }

            public Builder setImageUrl(Uri imageUrl) {
                this.imageUrl = imageUrl;
                return this;
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters(title, description, imageUrl);
            }
        }
    }
}
