/*
 * Plane geometry for collage cells: it turns PointF polygons into android Path outlines with
 * rounded corners and moves or shrinks their vertices. In buildRoundedPath, convexHull marks the
 * reflex vertices and computeCornerArc finds each corner circle. It does this through fillet,
 * which intersects radius-shifted lineCoefficients lines via intersectLines, and movePointToward
 * places the tangent points. offsetVertices repeats the hull test and uses findOffsetIntersection
 * to push vertices along per-vertex normals. Reflex tests and normal maps compare PointF
 * references, so they need the very objects of the vertex list.
 */
package com.cyvolix.cyretor.collage;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShapeGeometry {
    /**
     * Takes the sign of the cross product of ab and bc after truncating to int. For a(0,0),
     * b(1,0), c(1,1) the product is 0*0 - 1*1 = -1, giving true. Collinear points give 0, which is
     * false.
     */
    public static boolean isCounterClockwise(PointF a, PointF b, PointF c){
        return ((int)b.y-(int)a.y)*((int)c.x-(int)b.x)-((int)b.x-(int)a.x)*((int)c.y-(int)b.y)<0;
    }

    public static List<PointF> offsetVertices(List<PointF> vertices, float offset, Map<PointF, PointF> normals){
        List<PointF> offsetVertices = new ArrayList<>();
        if (offset == 0) {
            offsetVertices.addAll(vertices);
            return offsetVertices;
        }
        List<PointF> edge = ShapeGeometry.convexHull(vertices);

        for (int i = 0; i < vertices.size(); i++) {
            PointF vertex = vertices.get(i);
            // A vertex counts as reflex unless the same object appears in the hull. Hull vertices
            // then need an offset point on the same side of each edge as the other neighbour;
            // reflex ones need the opposite sides.
            boolean isReflective = true;
            for (PointF e : edge
                 ) {
                if(vertex==e) {
                    isReflective=false;
                    break;
                }
            }
            PointF v1 = null;
            if (i == 0) v1 = vertices.get(vertices.size()-1);
            else v1 = vertices.get(i - 1);
            PointF v2 = null;
            if(i == vertices.size()-1) v2 = vertices.get(0);
            else v2 = vertices.get(i + 1);

            // normals must hold every vertex object, or normal.x throws NullPointerException. The
            // normal's x and y, times offset, become the shift distances for the previous and the
            // next edge.
            PointF normal = normals.get(vertex);
            PointF offsetVertex = ShapeGeometry.findOffsetIntersection(vertex, v1, v2, normal.x * offset, normal.y * offset, !isReflective, !isReflective);

            // Stores (0,0) when no candidate passes the side test, so the output keeps one point
            // per input vertex.
            if(offsetVertex!=null) {
                offsetVertices.add(offsetVertex);
            }
            else offsetVertices.add(new PointF(0,0));
        }
        return offsetVertices;
    }

    /**
     * Even-odd ray cast: each edge from j to i that straddles point.y and crosses the ray to the
     * right of the point flips the result. Horizontal edges never straddle, so the division never
     * hits zero. For the square (0,0),(10,0),(10,10),(0,10) and the point (5,5), only the edge at
     * x=10 counts, giving true.
     */
    public static boolean pointInPolygon(List<PointF> points, PointF point){
        boolean inPolygon = false;

        int numberOfPoints = points.size();
        int j = points.size()-1;

        for (int i = 0; i < numberOfPoints; i++){
            if (points.get(i).y>point.y!=points.get(j).y>point.y &&
                    (point.x < (points.get(j).x - points.get(i).x) * (point.y - points.get(i).y) / (points.get(j).y - points.get(i).y) + points.get(i).x))
            {
                inPolygon=!inPolygon;
            }
            j=i;
        }
        return inPolygon;
    }

    public static boolean computeCornerArc(PointF vertex, PointF previous, PointF next, float radius, double[] outputAngles, PointF[] outputPoints, boolean isReflex){
        PointF center = fillet(vertex, previous, next, radius);
        outputPoints[0] = center;

        // Tangent length from the vertex by Pythagoras. For vertex (0,0), neighbours (0,10) and
        // (10,0) and radius 2, fillet gives center (2,2). That makes the length sqrt(8-4)=2, with
        // tangent points (0,2) and (2,0).
        double tangentDist = Math.sqrt((vertex.x-center.x)*(vertex.x-center.x)+(vertex.y-center.y)*(vertex.y-center.y)-radius*radius);
        outputPoints[1] = movePointToward(vertex, previous, tangentDist);
        outputPoints[2] = movePointToward(vertex, next, tangentDist);

        // Half the angle between the tangent points as seen from the center; in the example
        // acos(2/2.83) = 45 degrees.
        double radAngle = Math.acos(radius/Math.sqrt((vertex.x-outputPoints[0].x)*(vertex.x-outputPoints[0].x)+(vertex.y-outputPoints[0].y)*(vertex.y-outputPoints[0].y)));
        double startAngle = Math.atan2(outputPoints[1].y-outputPoints[0].y, outputPoints[1].x-outputPoints[0].x);
        double endAngle = Math.atan2(outputPoints[2].y-outputPoints[0].y, outputPoints[2].x-outputPoints[0].x);
        double radAngleSpan = endAngle-startAngle;
        // Non-reflex corners sweep 2*radAngle. In the example the start is atan2(0,-2) = 180
        // degrees and the sweep is 90, drawn on a y-down canvas from (0,2) to (2,0).
        if(!isReflex) radAngleSpan = 2*radAngle;
        outputAngles[0] = Math.toDegrees(startAngle);
        outputAngles[1] = Math.toDegrees(radAngleSpan);

        double degAngleSpan = Math.toDegrees(2*radAngle);
        // A reflex span more than one degree away from 2*radAngle becomes -2*radAngle, so a raw
        // -270 turns into -90. The returned false is ignored by buildRoundedPath.
        if(Math.abs(degAngleSpan-Math.abs(outputAngles[1]))>1) outputAngles[1] = -degAngleSpan;
        return false;
    }

    public static void buildRoundedPath(Path path, List<PointF> shapeVertices, float radius){
        path.reset();
        PointF[] firstOutputPoints = new PointF[1];
        List<PointF> edge = ShapeGeometry.convexHull(shapeVertices);
        for (int i = 0; i < shapeVertices.size(); i++) {
            // With radius 0 or fewer than three vertices, it draws straight edges and ends with a
            // lineTo back to the first vertex. An empty list leaves the path simply reset.
            if(radius==0||shapeVertices.size()<3){
                if(i==0) {
                    firstOutputPoints[0] = shapeVertices.get(i);
                    path.moveTo(shapeVertices.get(i).x, shapeVertices.get(i).y);
                }
                else
                    path.lineTo(shapeVertices.get(i).x, shapeVertices.get(i).y);
                if (i==shapeVertices.size()-1){
                    path.lineTo(firstOutputPoints[0].x, firstOutputPoints[0].y);
                }
            }
            else {
                PointF vertex = new PointF(shapeVertices.get(i).x, shapeVertices.get(i).y);
                // The hull holds the same objects as shapeVertices, so a vertex missing from it is
                // passed to computeCornerArc as reflex.
                boolean isReflective = true;
                for (PointF e : edge
                ) {
                    if (e == shapeVertices.get(i)) {
                        isReflective = false;
                        break;
                    }
                }
                PointF previous = new PointF();
                PointF next = new PointF();
                if (i == 0) {
                    previous.x = shapeVertices.get(shapeVertices.size() - 1).x;
                    previous.y = shapeVertices.get(shapeVertices.size() - 1).y;
                } else {
                    previous.x = shapeVertices.get(i - 1).x;
                    previous.y = shapeVertices.get(i - 1).y;
                }
                if (i == shapeVertices.size() - 1) {
                    next.x = shapeVertices.get(0).x;
                    next.y = shapeVertices.get(0).y;
                } else {
                    next.x = shapeVertices.get(i + 1).x;
                    next.y = shapeVertices.get(i + 1).y;
                }

                PointF[] outputPoints = new PointF[3];
                double[] outputAngles = new double[2];
                computeCornerArc(vertex, previous, next, radius, outputAngles, outputPoints, isReflective);

                // The outline starts at the first corner's first tangent point. Each later corner
                // draws a straight edge to its own first tangent point, and arcTo with forceMoveTo
                // false joins the arc to it.
                if (i == 0) {
                    path.moveTo(outputPoints[1].x, outputPoints[1].y);
                } else {
                    path.lineTo(outputPoints[1].x, outputPoints[1].y);
                }
                float scaledRadius = radius*1f;
                path.arcTo(new RectF(outputPoints[0].x-scaledRadius, outputPoints[0].y-scaledRadius,
                        outputPoints[0].x+scaledRadius, outputPoints[0].y+scaledRadius), (float) outputAngles[0], (float) outputAngles[1], false);

                // Keeps the first corner's points so the last corner can draw the closing edge
                // back to where the path began.
                if(i==0) firstOutputPoints = outputPoints;
                if(i==shapeVertices.size()-1) path.lineTo(firstOutputPoints[1].x, firstOutputPoints[1].y);
            }
        }
    }

    /**
     * size is the width and size2 the height.
     */
    public static void addRectangle(Path path, float size, float size2, float radius){
        List<PointF> edges = new ArrayList<>();
        edges.add(new PointF(0,0));
        edges.add(new PointF(size,0));
        edges.add(new PointF(size,size2));
        edges.add(new PointF(0,size2));
        ShapeGeometry.buildRoundedPath(path, edges, radius);
    }

    /**
     * Places the vertices on a circle of diameter size around (x,y), starting at angle 0 and
     * stepping 2*PI/sides. Size 100, center (50,50) and four sides give (100,50), (50,100),
     * (0,50), (50,0).
     */
    public static void addRegularPolygon(Path path, float size, float x, float y, int sides, float radius){
        float step = (float) ((2*Math.PI)/sides);
        List<PointF> edges = new ArrayList<>();
        edges.add(new PointF((float)(x+(size/2)*Math.cos(0)), (float)(y+(size/2)*Math.sin(0))));
        for (int i = 1; i < sides; i++) {
            edges.add(new PointF((float)(x+(size/2)*Math.cos(i*step)), (float)(y+(size/2)*Math.sin(i*step))));
        }
        ShapeGeometry.buildRoundedPath(path, edges, radius);
    }

    public static void addCenteredPolygon(Path path, float size, int sides, float radius){
        addRegularPolygon(path, size, size/2, size/2, sides, radius);
    }

    /**
     * Solves a1*x+b1*y=c1 and a2*x+b2*y=c2 by Cramer's rule, so callers pass the negated
     * lineCoefficients constant plus any shift. A zero determinant gives a Float.MAX_VALUE point
     * when b2*c1-b1*c2 is also zero, and null otherwise.
     */
    public static PointF intersectLines(double a1, double b1, double c1, double a2, double b2, double c2){
        double i11 = a1*b2-b1*a2;
        double i12 = b2*c1-b1*c2;
        double i13 = a1*c2-c1*a2;

        if(i11==0&&i12==0) return new PointF(Float.MAX_VALUE, Float.MAX_VALUE);
        else if (i11==0&&i12!=0) return null;
        float x = (float) (i12/i11);
        float y = (float) (i13/i11);
        return new PointF(x,y);
    }

    // Center of the circle of the given radius touching both edges at the vertex,
    // on the side of each edge where the other neighbour lies.
    public static PointF fillet(PointF vertex, PointF previous, PointF next, float radius){
        // dist1 and dist2 give, by their sign, the side of each edge line on which the other
        // neighbour lies. Each branch shifts both lines by radius toward that side and intersects
        // them; the shift is scaled by the coefficient length, which is not 1.
        double[] latestAbc = ShapeGeometry.lineCoefficients(vertex, previous);
        double[] nextAbc = ShapeGeometry.lineCoefficients(vertex, next);
        double dist1 = nextAbc[0]*previous.x+nextAbc[1]*previous.y+nextAbc[2];
        double dist2 = latestAbc[0]*next.x+latestAbc[1]*next.y+latestAbc[2];
        double norm1 = Math.sqrt(latestAbc[0]*latestAbc[0]+latestAbc[1]*latestAbc[1]);
        double norm2 = Math.sqrt(nextAbc[0]*nextAbc[0]+nextAbc[1]*nextAbc[1]);
        if(dist2>0){
            if(dist1>0)
                return ShapeGeometry.intersectLines(latestAbc[0],latestAbc[1],radius*norm1-latestAbc[2],nextAbc[0],nextAbc[1],radius*norm2-nextAbc[2]);
            else
                return ShapeGeometry.intersectLines(latestAbc[0],latestAbc[1],radius*norm1-latestAbc[2],-nextAbc[0],-nextAbc[1],radius*norm2+nextAbc[2]);
        }
        else{
            if(dist1>0)
                return ShapeGeometry.intersectLines(-latestAbc[0],-latestAbc[1],radius*norm1+latestAbc[2],nextAbc[0],nextAbc[1],radius*norm2-nextAbc[2]);
            else
                return ShapeGeometry.intersectLines(-latestAbc[0],-latestAbc[1],radius*norm1+latestAbc[2],-nextAbc[0],-nextAbc[1],radius*norm2+nextAbc[2]);
        }
    }

    /**
     * Moves dist along the segment, giving each axis its share of the full length and the sign of
     * the direction to to. From (0,0) toward (3,4) with dist 2.5 this gives (1.5,2).
     */
    public static PointF movePointToward(PointF from, PointF to, double dist){
        if(dist==0) return new PointF(from.x, from.y);
        PointF p = new PointF();
        float fullDistance = (float) Math.sqrt((from.x-to.x)*(from.x-to.x)+(from.y-to.y)*(from.y-to.y));
        double x = (Math.abs(from.x-to.x)*dist/fullDistance);
        double y = (Math.abs(from.y-to.y)*dist/fullDistance);
        if(from.x>to.x) p.x = (float)(from.x-x);
        else p.x = (float)(from.x+x);
        if(from.y>to.y) p.y = (float)(from.y-y);
        else p.y = (float)(from.y+y);
        return p;
    }

    /**
     * Returns an angle in [0,360) with y negated for a y-down screen. A target one right and one
     * up gives atan2(1,1)=45, then (45+180+180)%360 = 45.
     */
    public static double angleDegrees(float x, float y, float x2, float y2){
        return ((Math.atan2(y-y2, x2-x)+Math.PI)*180/Math.PI+180)%360;
    }

    /**
     * Coefficients of a*x+b*y+c=0 through a and b. (0,0) and (10,0) give (0,-10,0), and the vector
     * length equals the segment length.
     */
    public static double[] lineCoefficients(PointF a, PointF b){
        double[] abc = new double[3];
        abc[0] = b.y-a.y;
        abc[1] = a.x-b.x;
        abc[2] = b.x*a.y-a.x*b.y;
        return abc;
    }

    public static double distance(PointF a, PointF b){
        return Math.sqrt((a.x-b.x)*(a.x-b.x)+(a.y-b.y)*(a.y-b.y));
    }

    /**
     * Gift wrapping: it starts at the smallest int x and, from each hull point p, keeps replacing
     * q by any point that isCounterClockwise(p, i, q) reports, until it returns to the start. Hull
     * points come back as the same objects but in input order. Fewer than three points are
     * returned unchanged.
     */
    public static ArrayList<PointF> convexHull(List<PointF> points){
        ArrayList<PointF> hull = new ArrayList<>();
        int n = points.size();
        if (n < 3) {
            for (PointF p : points
            ) {
                hull.add(p);
            }
        } else {
            int[] next = new int[n];
            Arrays.fill(next, -1);
            int l = 0;
            for (int i = 1; i < n; ++i) {
                if ((int) points.get(i).x < ((int) points.get(l).x)) {
                    l = i;
                }
            }
            int p = l;
            do {
                int q = (p + 1) % n;
                for (int i = 0; i < n; ++i) {
                    if (isCounterClockwise(points.get(p), points.get(i), points.get(q))) {
                        q = i;
                    }
                }
                next[p] = q;
                p = q;
            } while (p != l);

            for (int i = 0; i < n; i++) {
                if (next[i] != -1) {
                    hull.add(points.get(i));
                }
            }
        }
        return hull;
    }

    public static List<PointF> shrinkPolygon(List<PointF> polygon, float delta, RectF bounds){
        List<PointF> polygon2 = new ArrayList<>();
        if(delta==0) {
            polygon2.addAll(polygon);
        }else {
            // Uses the vertex average as the center. For square 0..100 and delta 5 the center is
            // (50,50), and (0,0) moves to (5,5).
            PointF center = new PointF(0, 0);
            for (PointF vertex : polygon) {
                center.x += vertex.x;
                center.y += vertex.y;
            }
            center.x = center.x / polygon.size();
            center.y = center.y / polygon.size();
            for (PointF v : polygon) {
                PointF v2 = new PointF();
                float deltaX = delta;
                float deltaY = delta;
                // bounds.left 0 doubles the x move for vertices left of the center; right 1, top 0
                // and bottom 1 do the same for their sides.
                if (bounds != null) {
                    if ((bounds.left == 0 && v.x < center.x) || (bounds.right == 1 && v.x >= center.x))
                        deltaX = delta * 2;
                    if ((bounds.top == 0 && v.y < center.y) || (bounds.bottom == 1 && v.y >= center.y))
                        deltaY = delta * 2;
                }
                // An axis where the vertex lies within 1 of the center keeps its coordinate.
                if (Math.abs(center.x - v.x) >= 1f) {
                    if (v.x < center.x) v2.x = v.x + deltaX;
                    else if (v.x > center.x) v2.x = v.x - deltaX;
                } else v2.x = v.x;
                if (Math.abs(center.y - v.y) >= 1f) {
                    if (v.y < center.y) v2.y = v.y + deltaY;
                    else if (v.y > center.y) v2.y = v.y - deltaY;
                } else v2.y = v.y;
                polygon2.add(v2);
            }
        }
        return polygon2;
    }

    /**
     * Each point moves by shift times its normal, looked up by object, and a missing entry throws
     * NullPointerException.
     */
    public static List<PointF> movePoints(List<PointF> oldPoints, float shift, HashMap<PointF, PointF> normals){
        List<PointF> newPoints = new ArrayList<>();
        for (PointF pt: oldPoints) {
            PointF norm = normals.get(pt);
            newPoints.add(new PointF(pt.x+norm.x*shift, pt.y+norm.y*shift));
        }
        return newPoints;
    }

    public static List<PointF> offsetAdjacentVertices(List<PointF> oldPoints, int i, float increment, RectF bounds){
        List<PointF> newPoints= new ArrayList<>();
        PointF center = oldPoints.get(i);
        PointF left = null;
        if(i>0) left=oldPoints.get(i-1);
        else left=oldPoints.get(oldPoints.size()-1);
        PointF right = null;
        if(i<oldPoints.size()-1) right=oldPoints.get(i+1);
        else right=oldPoints.get(0);
        for ( PointF pt : oldPoints ) {
            PointF pt2 = new PointF(pt.x, pt.y);
            float deltaX = increment;
            float deltaY = increment;
            if(bounds!=null) {
                if ((bounds.left == 0 && pt.x < center.x) || (bounds.right == 1 && pt.x >= center.x))
                    deltaX = increment * 2;
                if ((bounds.top == 0 && pt.y < center.y) || (bounds.bottom == 1 && pt.y >= center.y))
                    deltaY = increment * 2;
            }
            // Points change only when both neighbours of vertex i share an x; otherwise they are
            // copied as is. In x, the other points move toward the vertex's x, while the vertex
            // moves away from the neighbours' side. In y, other points move toward the vertex, the
            // vertex stays put, and the two neighbours move increment away from it.
            if(left.x==right.x) {
                if (left.x < center.x) {
                    if (pt.x <= center.x)
                        pt2.x = pt.x + deltaX;
                    else pt2.x = pt.x - deltaX;
                } else {
                    if (pt.x < center.x)
                        pt2.x = pt.x + deltaX;
                    else pt2.x = pt.x - deltaX;
                }
                if (pt != left && pt != right && pt != center) {
                    if (pt.y < center.y)
                        pt2.y = pt.y + deltaY;
                    else pt2.y = pt.y - deltaY;
                } else if (pt != left && pt != right) {
                    pt2.y = pt.y;
                } else {
                    if (pt.y < center.y) pt2.y = pt.y - increment;
                    else pt2.y = pt.y + increment;
                }
            }
            newPoints.add(pt2);
        }
        return newPoints;
    }

    /**
     * Rejects null and Float.MAX_VALUE results. dp1 is positive when the intersection and next lie
     * on the same side of the previous edge, and dp2 likewise for prev and the next edge. Because
     * Double.MIN_VALUE is the smallest positive double, each test is effectively > 0. dp1 must
     * match onSameSide2 and dp2 must match onSameSide.
     */
    private static boolean isValidIntersection(double[] prevEdge, double[] nextEdge, PointF prev, PointF next, PointF intersection, boolean onSameSide, boolean onSameSide2){
        if(intersection!=null&&intersection.x<Float.MAX_VALUE&&intersection.y<Float.MAX_VALUE){
            double dp1=(prevEdge[0]*intersection.x+prevEdge[1]*intersection.y+prevEdge[2])*(prevEdge[0]*next.x+prevEdge[1]*next.y+prevEdge[2]);
            double dp2=(nextEdge[0]*intersection.x+nextEdge[1]*intersection.y+nextEdge[2])*(nextEdge[0]*prev.x+nextEdge[1]*prev.y+nextEdge[2]);
            return ((dp1>Double.MIN_VALUE==onSameSide2)&&(dp2>Double.MIN_VALUE==onSameSide));
                    }
        return false;
    }

    public static PointF findOffsetIntersection(PointF center, PointF prev, PointF next, float offsetX, float offsetY, boolean invert, boolean invert2){
        PointF v1Intersect = null;
        PointF v2Intersect = null;
        PointF v3Intersect = null;
        PointF v4Intersect = null;

        double[] prevEdge = lineCoefficients(center, prev);
        double[] nextEdge = lineCoefficients(center, next);
        // both edges shifted by the offset in each direction
        double cOffsetX = offsetX*Math.sqrt(prevEdge[0]*prevEdge[0]+prevEdge[1]*prevEdge[1])-prevEdge[2];
        double cOffsetY = offsetY*Math.sqrt(nextEdge[0]*nextEdge[0]+nextEdge[1]*nextEdge[1])-nextEdge[2];
        double cOffset2X = -offsetX*Math.sqrt(prevEdge[0]*prevEdge[0]+prevEdge[1]*prevEdge[1])-prevEdge[2];
        double cOffset2Y = -offsetY*Math.sqrt(nextEdge[0]*nextEdge[0]+nextEdge[1]*nextEdge[1])-nextEdge[2];

        v1Intersect = intersectLines(prevEdge[0],prevEdge[1],cOffsetX,nextEdge[0],nextEdge[1],cOffsetY);
        v2Intersect = intersectLines(prevEdge[0],prevEdge[1],cOffsetX,nextEdge[0],nextEdge[1],cOffset2Y);
        v3Intersect = intersectLines(prevEdge[0],prevEdge[1],cOffset2X,nextEdge[0],nextEdge[1],cOffsetY);
        v4Intersect = intersectLines(prevEdge[0],prevEdge[1],cOffset2X,nextEdge[0],nextEdge[1],cOffset2Y);

        if(isValidIntersection(prevEdge, nextEdge, prev, next, v1Intersect, invert, invert2)) return v1Intersect;
        else if(isValidIntersection(prevEdge, nextEdge, prev, next, v2Intersect, invert, invert2)) return v2Intersect;
        else if(isValidIntersection(prevEdge, nextEdge, prev, next, v3Intersect, invert, invert2)) return v3Intersect;
        else if(isValidIntersection(prevEdge, nextEdge, prev, next, v4Intersect, invert, invert2)) return v4Intersect;
        return null;
    }

    public enum Direction {
        up,
        down,
        left,
        right;

        /**
         * Ranges are half-open: 45 gives up, 135 gives left and 315 gives right. Values below 0 or
         * at 360 and above fall through to left.
         */
        public static Direction fromAngle(double angle) {
            if(inRange(angle, 45, 135)) {
                return up;
            }
            else if(inRange(angle, 0,45) || inRange(angle, 315, 360)) {
                return right;
            }
            else if(inRange(angle, 225, 315)) {
                return down;
            }
            else {
                return left;
            }
        }

        private static boolean inRange(double angle, float init, float end) {
            return (angle >= init) && (angle < end);
        }
    }
}
