// Stands in for cn.iwgang.simplifyspan.SimplifySpanBuild (simplifyspan, not served here): builds one
// styled text from text units appended in order.
package cn.iwgang.simplifyspan;

import android.text.SpannableStringBuilder;

import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

public class SimplifySpanBuild {

    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();

    public SimplifySpanBuild append(SpecialTextUnit specialTextUnit) {
        specialTextUnit.appendTo(mBuilder);
        return this;
    }

    public SpannableStringBuilder build() {
        return mBuilder;
    }
}
