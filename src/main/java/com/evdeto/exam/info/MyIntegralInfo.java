package com.evdeto.exam.info;

import com.evdeto.user.info.PointGroupInfo;

/**
 * One credit record: why it was given or taken, how many, and when; the fields and parser of a
 * points record.
 */
public class MyIntegralInfo extends PointGroupInfo {
}
