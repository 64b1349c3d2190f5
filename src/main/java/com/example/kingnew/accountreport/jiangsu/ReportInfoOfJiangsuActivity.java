package com.example.kingnew.accountreport.jiangsu;

import com.example.kingnew.accountreport.guangdong.ReportInfoOfGuangDongActivity410;

/**
 * 江苏已上报内容: the same list, for the jiangsu platform (extra "type").
 */
public class ReportInfoOfJiangsuActivity extends ReportInfoOfGuangDongActivity410 {
}
