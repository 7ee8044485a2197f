/*
 * Collects the drawable ids of the analytic geometry topics, one int constant per topic, each read
 * from R.drawable. Each field name is its topic_ file name in camel case with Icon appended, so a
 * renamed drawable has to be renamed here as well, or the build fails.
 */
package app.resources.views;

import nan.sydetra.R;

/**
 * Holds the drawable ids of the analytic geometry topic icons.
 */
public final class TopicIcons {

    public static final int angleBisectorIcon = R.drawable.topic_angle_bisector;

    public static final int angleBisectorOfTwoLinesIcon = R.drawable.topic_angle_bisector_of_two_lines;

    public static final int angleValueIcon = R.drawable.topic_angle_value;

    /**
     * Four circle constructions follow, differing only in the given data: centre and point, centre
     * and radius, radius and two points, and three points.
     */
    public static final int circleByMiddleAndPointIcon = R.drawable.topic_circle_by_middle_and_point;

    public static final int circleByMiddleAndRadiusIcon = R.drawable.topic_circle_by_middle_and_radius;

    public static final int circleByRadiusAndTwoPointsIcon = R.drawable.topic_circle_by_radius_and_two_points;

    public static final int circleByThreePointsIcon = R.drawable.topic_circle_by_three_points;

    /**
     * The location icons cover a circle against a line, a circle against a point, and further on
     * two lines, a point and a line, three points and two circles.
     */
    public static final int circleLineLocationIcon = R.drawable.topic_circle_line_location;

    public static final int circlePointLocationIcon = R.drawable.topic_circle_point_location;

    public static final int distanceToLineIcon = R.drawable.topic_distance_to_line;

    public static final int lineLineLocationIcon = R.drawable.topic_line_line_location;

    public static final int pointLineLocationIcon = R.drawable.topic_point_line_location;

    /**
     * Six reflection icons follow, pairing a circle, line or point with a line or a point as the
     * mirror.
     */
    public static final int reflectCircleAboutLineIcon = R.drawable.topic_reflect_circle_about_line;

    public static final int reflectCircleAboutPointIcon = R.drawable.topic_reflect_circle_about_point;

    public static final int reflectLineAboutLineIcon = R.drawable.topic_reflect_line_about_line;

    public static final int reflectLineAboutPointIcon = R.drawable.topic_reflect_line_about_point;

    public static final int reflectPointAboutLineIcon = R.drawable.topic_reflect_point_about_line;

    public static final int reflectPointAboutPointIcon = R.drawable.topic_reflect_point_about_point;

    public static final int segmentIcon = R.drawable.topic_segment;

    public static final int threePointsLocationIcon = R.drawable.topic_three_points_location;

    /**
     * The translation icons cover the same three figures, each moved by a vector.
     */
    public static final int translateCircleByVectorIcon = R.drawable.topic_translate_circle_by_vector;

    public static final int translateLineByVectorIcon = R.drawable.topic_translate_line_by_vector;

    public static final int translatePointByVectorIcon = R.drawable.topic_translate_point_by_vector;

    public static final int twoCirclesLocationIcon = R.drawable.topic_two_circles_location;

    public static final int twoLinesDistanceIcon = R.drawable.topic_two_lines_distance;

    public static final int twoLinesIcon = R.drawable.topic_two_lines;

    public static final int twoPointsIcon = R.drawable.topic_two_points;
}
