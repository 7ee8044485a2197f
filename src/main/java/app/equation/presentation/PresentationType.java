/*
 * Kinds a Presentation can report through getType.
 */
package app.equation.presentation;

public enum PresentationType
{
     Point2D,
     Point3D,
     Set,
     Vector2D,
     Vector3D,
     Expression,
     Simple,
     SimpleSet,
     StaticPresentation,
     NoSolution,
     InfinitelyManySolutions,
     Text;
}
