package com.quavivik.ralnotor.model;

import java.io.Serializable;

/**
 * The share details the server gives for a course.
 */
public class ShareCourseDetailVo implements Serializable {
}
