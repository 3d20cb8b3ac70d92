package common;

import com.quavivik.ralnotor.course.common.remote.model.vo.LessonSimpleVo;

import java.util.List;

/**
 * The lessons of a lesson page answer (ResultMapper's rules).
 */
public class LessonListMapper extends ResultMapper<List<LessonSimpleVo>> {
}
