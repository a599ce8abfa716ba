/*
 * Float vector and quaternion maths for 3D positions, rotations and ray-versus-triangle tests.
 * raycastTriangle chains the helpers: triangleNormal and negatedDot build the triangle's plane,
 * crossesPlane checks the segment's ends lie on opposite sides, intersectPlane finds the hit point
 * and isPointInPolygon sums angles to decide whether it lies inside. Rotations come either from an
 * axis-angle matrix in degrees or from quaternions whose angles are in 1/256ths of a turn.
 * normalize and the setRotation methods change their argument in place, while the other methods
 * return new objects.
 */
package net.CyvoLia;

public class MathUtils {
    public static float magnitude(float a, float b, float c){
        return (float) Math.sqrt( a*a + b*b + c*c );
    }

    static float magnitude(Vec3 vec){
        return (float) Math.sqrt( vec.coordX*vec.coordX + vec.coordY*vec.coordY + vec.coordZ*vec.coordZ);
    }
    //rotating about origin using 4x4 Augmented matrice, angle in degrees
    public static Vec3 rotateAroundAxis(Vec3 point, float angle, float axisX, float axisY, float axisZ){
        // The point is a 4x1 column with w = 1, multiplied by a 4x4 matrix whose last row and
        // column are zero apart from a 1 in the corner, so no translation is added.
        float mat1[][] = new float[4][4];
        float mat2[][] = new float[4][1];
        float mat3[][] = new float[4][1];
        Vec3 finalPosition = new Vec3(); //position after rotation

        mat2[0][0] = point.coordX;
        mat2[1][0] = point.coordY;
        mat2[2][0] = point.coordZ;
        mat2[3][0] = 1.0f;

        // The axis need not be unit length: each term is divided by its squared length, so a zero
        // axis is not allowed.
        float axisLengthSquared = axisX*axisX + axisY*axisY + axisZ*axisZ;
        float radians = (float) (angle * Math.PI / 180.0);
        float xx = axisX*axisX;
        float yy = axisY*axisY;
        float zz = axisZ*axisZ;

        // eqRC is the entry at row R, column C. Example: rotating (1,0,0) by 90 degrees about
        // (0,0,1) gives eq00 = 0 and eq10 = 1, so the result is (0,1,0).
        float eq00 = (float) ((xx + (yy + zz) * Math.cos(radians)) / axisLengthSquared);
        float eq01 = (float) ((axisX*axisY * (1.0 - Math.cos(radians)) - axisZ * Math.sqrt(axisLengthSquared) * Math.sin(radians)) / axisLengthSquared);
        float eq02 = (float) ((axisX*axisZ * (1.0 - Math.cos(radians)) + axisY * Math.sqrt(axisLengthSquared) * Math.sin(radians)) / axisLengthSquared);
        float eq10 = (float) ((axisX*axisY * (1.0 - Math.cos(radians)) + axisZ * Math.sqrt(axisLengthSquared) * Math.sin(radians)) / axisLengthSquared);
        float eq11 = (float) ((yy + (xx + zz) * Math.cos(radians)) / axisLengthSquared);
        float eq12 = (float) ((axisY*axisZ * (1.0 - Math.cos(radians)) - axisX * Math.sqrt(axisLengthSquared) * Math.sin(radians)) / axisLengthSquared);
        float eq20 = (float) ((axisX*axisZ * (1.0 - Math.cos(radians)) - axisY * Math.sqrt(axisLengthSquared) * Math.sin(radians)) / axisLengthSquared);
        float eq21 = (float) ((axisY*axisZ * (1.0 - Math.cos(radians)) + axisX * Math.sqrt(axisLengthSquared) * Math.sin(radians)) / axisLengthSquared);
        float eq22 = (float) ((Math.cos(radians) * (xx + yy) + zz) / axisLengthSquared);

        mat1[0][0] = eq00; mat1[1][0] = eq10; mat1[2][0] = eq20; mat1[3][0] = 0.0f;
        mat1[0][1] = eq01; mat1[1][1] = eq11; mat1[2][1] = eq21; mat1[3][1] = 0.0f;
        mat1[0][2] = eq02; mat1[1][2] = eq12; mat1[2][2] = eq22; mat1[3][2] = 0.0f;
        mat1[0][3] = 0.0f; mat1[1][3] = 0.0f; mat1[2][3] = 0.0f; mat1[3][3] = 1.0f;
        // Plain matrix-times-column product; only the first three rows are copied into the result.
        for(int row = 0;row<4;row++){
            for(int column = 0;column<1;column++){
                mat3[row][column]=0;
                for(int count = 0; count<4;count++){
                    mat3[row][column] = mat3[row][column] + mat1[row][count] * mat2[count][column];
                }
            }
        }

        finalPosition.coordX = mat3[0][0];
        finalPosition.coordY = mat3[1][0];
        finalPosition.coordZ = mat3[2][0];

        return finalPosition;
    }

    static Vec3 subtract(Vec3 vec1, Vec3 vec2){
        Vec3 result = new Vec3();
        result.coordX = vec1.coordX - vec2.coordX;
        result.coordY = vec1.coordY - vec2.coordY;
        result.coordZ = vec1.coordZ - vec2.coordZ;
        return result;
    }

    /**
     * The plane is the set of points p with normal·p + planeOffset = 0. The hit is found along the
     * unit direction from segment[0] toward segment[1].
     */
    static Vec3 intersectPlane(Vec3 normal, Vec3[] segment, double planeOffset){
        Vec3 rVal = new Vec3();
        Vec3 u = new Vec3();

        u = subtract(segment[1], segment[0]);
        u = normalize(u);

        // num / denom is the signed distance t from segment[0] to the plane along u, and the hit
        // is segment[0] + t·u.
        double num = -(normal.coordX*segment[0].coordX + normal.coordY*segment[0].coordY + normal.coordZ*segment[0].coordZ + planeOffset);
        double denom = dot(normal, u);

        // A direction parallel to the plane has no single hit, so the segment[0] object itself is
        // returned.
        if(denom == 0){
            rVal = segment[0];
        }
        else{
            double result = num / denom;
            rVal.coordX = (float) (segment[0].coordX + result*u.coordX);
            rVal.coordY = (float) (segment[0].coordY + result*u.coordY);
            rVal.coordZ = (float) (segment[0].coordZ + result*u.coordZ);
        }
        return rVal;
    }

    /**
     * The point is turned into a pure quaternion (scalar 0) and placed between inverse(rots) on
     * the left and rots on the right. Swapping the two sides would turn it the opposite way.
     */
    public static Vec3 rotatePoint(Quaternion rots, float x, float y, float z){
        Quaternion pointQuat = new Quaternion();
        Quaternion rotated = new Quaternion();
        Vec3 finalPosition = new Vec3();

        pointQuat.scalarPart = 0.0f;
        pointQuat.vectorX = x;
        pointQuat.vectorY = y;
        pointQuat.vectorZ = z;

        rotated = multiply(multiply(inverse(rots), pointQuat), rots);

        finalPosition.coordX = rotated.vectorX;
        finalPosition.coordY = rotated.vectorY;
        finalPosition.coordZ = rotated.vectorZ;

        return finalPosition;
    }

    /**
     * The cross product is taken as (v2 - v0) × (v1 - v0), so winding sets the direction:
     * v0=(0,0,0), v1=(1,0,0), v2=(0,1,0) gives (0,0,-1).
     */
    static Vec3 triangleNormal(Vec3[] vertices){
        Vec3 vec1 = subtract(vertices[2],vertices[0]);
        Vec3 vec2 = subtract(vertices[1],vertices[0]);
        Vec3 normal = normalize(cross(vec1,vec2));
        return normal;
    }

    // A coordY of 999 marks a miss.
    public static Vec3 raycastTriangle(Vec3[] triangle, Vec3[] segment){
        boolean isPoint = true;
        Vec3 result = new Vec3();

        Vec3 normal = triangleNormal(triangle);
        // With d = -(normal·triangle[0]), the plane normal·p + d = 0 passes through the triangle's
        // first vertex.
        float d = negatedDot(normal, triangle[0]);

        result.coordY = 999;
        // The 999 marker set just above stays in place when the segment does not cross the plane.
        isPoint = crossesPlane(triangle, segment, normal, d);

        if(isPoint){
            result = intersectPlane(normal, segment, d);
            // A plane hit outside the triangle is turned back into a miss.
            isPoint = isPointInPolygon(result, triangle, 3);

            if(!isPoint){
                result.coordY = 999;
            }
        }
        return result;
    }

    // Angles are in 1/256ths of a full turn.
    public static Quaternion quaternionFromAxisAngle(float coordX, float coordY, float coordZ, float angle){
        Quaternion rotation = new Quaternion();

        float magnitude = MathUtils.magnitude(coordX, coordY, coordZ);
        // phi is half the angle in radians: angle·2π/256/2. Example: 64 (a quarter turn) gives phi
        // = π/4, so the scalar part is about 0.707. The axis is divided by its length, so it must
        // be non-zero.
        float phi = (float) (((angle/2.0f)*Math.PI)/128.0);
        float sinPhi = (float) Math.sin(phi);

        rotation.scalarPart = (float) Math.cos(phi);
        rotation.vectorX = (sinPhi*(coordX/magnitude));
        rotation.vectorY = (sinPhi*(coordY/magnitude));
        rotation.vectorZ = (sinPhi*(coordZ/magnitude));

        return rotation;
    }

    /**
     * For a unit quaternion the conjugate is also its inverse.
     */
    public static Quaternion conjugate(Quaternion rots) {
        Quaternion temp = new Quaternion();

        temp.scalarPart = rots.scalarPart;
        temp.vectorX = -rots.vectorX;
        temp.vectorY = -rots.vectorY;
        temp.vectorZ = -rots.vectorZ;

        return temp;
    }

    /**
     * Overwrites rots in place and returns the same object, with the angle in 1/256ths of a turn.
     * Example: x = 128 (half a turn) gives vectorX = 1 and scalarPart = 0.
     */
    public static Quaternion setRotationX(Quaternion rots, float x){
        float phi = (float) (((x/2.0f)*Math.PI)/128.0);

        rots.vectorX = (float) Math.sin(phi);
        rots.scalarPart = (float) Math.cos(phi);
        rots.vectorY = 0;
        rots.vectorZ = 0;
        return rots;
    }

    /**
     * Hamilton product, which is not commutative: multiply(a, b) and multiply(b, a) differ in
     * general.
     */
    public static Quaternion multiply(Quaternion left, Quaternion right){
        Quaternion product = new Quaternion();
        Quaternion temp = new Quaternion();

        temp.scalarPart = left.scalarPart * right.scalarPart - left.vectorX * right.vectorX - left.vectorY * right.vectorY - left.vectorZ * right.vectorZ;
        temp.vectorX = (left.scalarPart * right.vectorX) + (left.vectorX * right.scalarPart) + (left.vectorY * right.vectorZ) - (left.vectorZ * right.vectorY);
        temp.vectorY = (left.scalarPart * right.vectorY) + (left.vectorY * right.scalarPart) + (left.vectorZ * right.vectorX) - (left.vectorX * right.vectorZ);
        temp.vectorZ = (left.scalarPart * right.vectorZ) + (left.vectorZ * right.scalarPart) + (left.vectorX * right.vectorY) - (left.vectorY * right.vectorX);
        product = temp;

        return product;
    }

    /**
     * Sums the angles that the point sees between consecutive vertices, wrapping the last vertex
     * back to the first. A point inside a convex polygon sees a full 2π, while a point outside
     * sees less.
     */
    static boolean isPointInPolygon(Vec3 point, Vec3[] polygon, long vertexCount){
        boolean rVal = false;
        double angle = 0;

        for (int i=0; i< vertexCount; i++){
            Vec3 v1 = subtract(polygon[i], point);
            Vec3 v2 = subtract(polygon[(int) ((i+1)%(vertexCount))], point);
            angle = angle + angleBetween(v1, v2);
            // The 0.9999 factor lets float rounding fall just short of 2π and still count as
            // inside.
            if(angle >= 0.9999 * (2* Math.PI)){
                rVal = true;
            }
        }
        return rVal;
    }

    static boolean crossesPlane(Vec3[] triangle, Vec3[] segment, Vec3 normal, float planeOffset){
        float dp1 = (normal.coordX*segment[0].coordX)+(normal.coordY*segment[0].coordY)+(normal.coordZ*segment[0].coordZ) + planeOffset;
        float dp2 = (normal.coordX*segment[1].coordX)+(normal.coordY*segment[1].coordY)+(normal.coordZ*segment[1].coordZ) + planeOffset;

        // A product of zero or more means both ends are on the same side, or one end lies on the
        // plane; both count as no crossing.
        if(dp1 * dp2 >= 0){
            return false;
        }
        else{
            return true;
        }
    }

    /**
     * Sum of squares of all four parts, used as the divisor in inverse.
     */
    public static float normSquared(Quaternion quat){
        return quat.scalarPart*quat.scalarPart + quat.vectorX*quat.vectorX + quat.vectorY*quat.vectorY + quat.vectorZ*quat.vectorZ;
    }

    /**
     * Divides the argument's own fields and returns the same object; a zero-length vector must not
     * be passed.
     */
    static Vec3 normalize(Vec3 finalPosition) {
        float magnitude = MathUtils.magnitude(finalPosition);
        finalPosition.coordX /= magnitude;
        finalPosition.coordY /= magnitude;
        finalPosition.coordZ /= magnitude;
        return finalPosition;
    }

    /**
     * Right-handed: cross((1,0,0), (0,1,0)) = (0,0,1).
     */
    static Vec3 cross(Vec3 v1, Vec3 v2) {
        Vec3 temp = new Vec3();

        temp.coordX = v1.coordY*v2.coordZ - v1.coordZ*v2.coordY;
        temp.coordY = v1.coordZ*v2.coordX - v1.coordX*v2.coordZ;
        temp.coordZ = v1.coordX*v2.coordY - v1.coordY*v2.coordX;
        return temp;
    }

    public static Quaternion setRotationY(Quaternion rots, float angle){
        float phi = (float) (((angle/2.0f)*Math.PI)/128.0);

        rots.vectorY = (float) Math.sin(phi);
        rots.scalarPart = (float) Math.cos(phi);
        rots.vectorX = 0;
        rots.vectorZ = 0;
        return rots;
    }

    /**
     * Gives the d term of a plane normal·p + d = 0 through vec2.
     */
    static float negatedDot(Vec3 vec1, Vec3 vec2){
        float temp = -((vec1.coordX * vec2.coordX) + (vec1.coordY * vec2.coordY) + (vec1.coordZ * vec2.coordZ));
        return temp;
    }

    /**
     * Conjugate divided by the squared norm, so a zero quaternion must not be passed.
     */
    public static Quaternion inverse(Quaternion rots){
        Quaternion temp = new Quaternion();
        Quaternion inv = new Quaternion();
        Quaternion conj = new Quaternion();

        conj= conjugate(rots);
        float a=normSquared(rots);
        inv.scalarPart=conj.scalarPart/a;
        inv.vectorX=conj.vectorX/a;
        inv.vectorY=conj.vectorY/a;
        inv.vectorZ=conj.vectorZ/a;

        temp = inv;

        return temp;
    }

    /**
     * Same rule as setRotationX, but about the z axis.
     */
    public static Quaternion setRotationZ(Quaternion rots, float z){
        float phi = (float) (((z/2.0f)*Math.PI)/128.0);

        rots.vectorZ = (float) Math.sin(phi);
        rots.scalarPart = (float) Math.cos(phi);
        rots.vectorX = 0;
        rots.vectorY = 0;
        return rots;
    }

    static float dot(Vec3 vec1, Vec3 vec2) {
        return(((vec1.coordX * vec2.coordX) + (vec1.coordY * vec2.coordY) + (vec1.coordZ * vec2.coordZ)));
    }

    /**
     * acos of the dot product over the product of the lengths, in radians.
     */
    static double angleBetween(Vec3 vec1, Vec3 vec2) {
        Float angle = (float) Math.acos(MathUtils.dot(vec1, vec2) / (magnitude(vec1) * magnitude(vec2)));
        // A NaN comes from a zero-length vector (0/0) or from a ratio just outside [-1, 1] after
        // rounding, and is counted as a zero angle.
        if(angle.isNaN()){
            return 0.0f;
        }
        else{
            return angle;
        }
    }
}
