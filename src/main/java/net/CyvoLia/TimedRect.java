/*
 * Holds a rectangle's endpoints and size, plus a countdown timer.
 */
package net.CyvoLia;

class TimedRect {

    float startX;
    float startY;
    float endX;
    float endY;
    float width;
    float height;
    float timer=0.0f;
    
    /**
     * Returns 1.0 and decrements while the timer is positive, otherwise 0.0; a timer of 3 gives 1,
     * 1, 1, then 0.
     */
    float tickTimer(){

        float status=0.0f;

        if(timer>0.0f){timer--; status=1.0f;}

        return status;

    }

    void setBounds(float pStartX, float pStartY, float pEndX, float pEndY, float pWidth, float pHeight, float pTimer){

        this.startX=pStartX;
        this.startY=pStartY;
        this.endX=pEndX;
        this.endY=pEndY;
        this.width=pWidth;
        this.height=pHeight;
        this.timer=pTimer;

    }
}
