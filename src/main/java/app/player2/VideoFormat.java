/*
 * Immutable description of a video stream: four HDR flags, the pixel size, a list of refresh rates
 * and an unknown marker. equals and hashCode cover all eight fields. toString builds a one-line
 * summary of size, optional rates and HDR list, such as "1920x1080 · no HDR" for an empty rate
 * list with no flags, or just "unknown" when the marker is set.
 */
package app.player2;

import app.collections.ListUtils;
import app.collections.builder.ItemList;
import app.common.ComposeUtils;
import app.home.NavActionBuilder;
import app.runtime.StringUtils;
import app.sync.AppHelpers;
import app.text.TextUtils;
import app.util.IntHashHelper;
import java.util.List;

public final class VideoFormat {

    public final boolean dolbyVision;
    public final boolean hdr10;
    public final boolean hdr10Plus;
    public final boolean hlg;
    public final int width;
    public final int height;
    public final List refreshRates;
    public final boolean unknown;

    public VideoFormat(boolean z, boolean z2, boolean z3, boolean z4, int i, int i2, List list, boolean z5) {
        this.dolbyVision = z;
        this.hdr10 = z2;
        this.hdr10Plus = z3;
        this.hlg = z4;
        this.width = i;
        this.height = i2;
        this.refreshRates = list;
        this.unknown = z5;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VideoFormat videoFormat)) {
            return false;
        }
        boolean z = videoFormat.dolbyVision;
        // Rates are compared with List.equals, so order and duplicates count here, even though
        // toString sorts and deduplicates them.
        if (this.dolbyVision != z || this.hdr10 != videoFormat.hdr10 || this.hdr10Plus != videoFormat.hdr10Plus || this.hlg != videoFormat.hlg || this.width != videoFormat.width || this.height != videoFormat.height || !this.refreshRates.equals(videoFormat.refreshRates) || this.unknown != videoFormat.unknown) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Each boolean is folded in with multiplier 31 in declaration order, then width, height
        // and the rates list; unknown's hash is added last. This covers the same fields that
        // equals compares.
        int hash = ComposeUtils.mixBoolean(ComposeUtils.mixBoolean(ComposeUtils.mixBoolean(Boolean.hashCode(this.dolbyVision) * 31, 31, this.hdr10), 31, this.hdr10Plus), 31, this.hlg);
        int sizeHash = IntHashHelper.mixInt(this.height, IntHashHelper.mixInt(this.width, hash, 31), 31);
        return Boolean.hashCode(this.unknown) + ComposeUtils.mixHash(this.refreshRates, sizeHash, 31);
    }

    @Override
    public final String toString() {
        // The unknown marker short-circuits every other field, so two unknown formats that differ
        // in size print the same text.
        if (this.unknown) {
            return "unknown";
        }
        ItemList formats = AppHelpers.createBuffer();
        if (this.dolbyVision) {
            formats.add("Dolby Vision");
        }
        if (this.hdr10) {
            formats.add("HDR10");
        }
        if (this.hdr10Plus) {
            formats.add("HDR10+");
        }
        if (this.hlg) {
            formats.add("HLG");
        }
        ItemList hdrFormats = AppHelpers.closeBuffer(formats);
        // Rates are deduplicated and sorted before joining with "/", so [60, 50, 60] lists 50 once
        // and then 60 once. An empty list yields a blank string and therefore no " at …Hz" part.
        String rates = ListUtils.joinToString(ListUtils.sorted(ListUtils.distinct(this.refreshRates)), "/", null, null, new NavActionBuilder(29), 30);
        String rateText = TextUtils.isBlank(rates) ? "" : StringUtils.concat(" at ", rates, "Hz");
        // With no HDR flag set the text reads "no HDR"; otherwise the flags join with ", " in the
        // fixed order Dolby Vision, HDR10, HDR10+, HLG.
        String hdrText = hdrFormats.isEmpty() ? "no HDR" : ListUtils.joinToString(hdrFormats, ", ", null, null, null, 62);
        StringBuilder sb = new StringBuilder();
        sb.append(this.width);
        sb.append("x");
        sb.append(this.height);
        sb.append(rateText);
        sb.append(" · ");
        sb.append(hdrText);
        String string = sb.toString();
        return string;
    }
}
