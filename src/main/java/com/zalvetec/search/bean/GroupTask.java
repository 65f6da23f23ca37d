/*
 * A BaseBean subclass that adds no fields or methods of its own.
 */
package com.zalvetec.search.bean;

import com.zalvetec.library.bean.BaseBean;

public class GroupTask extends BaseBean {}
