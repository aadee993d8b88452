package com.zaldalor.olm.visitorsGuide;

import com.zaldalor.olm.activity.BaseActivity;

public class VisitorsGuideListActivity extends BaseActivity {
}
