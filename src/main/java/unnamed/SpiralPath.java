package unnamed;

/**
 * The path the ball chain travels: a spiral from the outer circle inward around the centre, one
 * point per step from 0 to Ball.fallLimit, each the top-left of a 10x10 ball.
 */
public class SpiralPath {

    /**
     * The path ends on this radius, just outside the planet and the cannon in the centre.
     */
    private static final int INNER_RADIUS = 30;
    /**
     * Length of one step in 1/256 pixel; 12 steps, the gap between two balls, make 10 pixels.
     */
    private static final int STEP = (10 << 8) / 12;

    public int[] pathX;
    public int[] pathY;

    public SpiralPath(int x, int y, int radius) {
        // Steps run from 0 to fallLimit inclusive, hence the extra slot.
        pathX = new int[Ball.fallLimit + 1];
        pathY = new int[Ball.fallLimit + 1];
        // The turns lie one pitch apart (1/256 pixel); a spiral's length is pi * (R^2 - r^2) /
        // pitch, so this pitch spends all the steps between the two radii. Pi is 355 / 113.
        int pitch = (int) ((355L * (radius * radius - INNER_RADIUS * INNER_RADIUS) << 16)
                / (113L * Ball.fallLimit * STEP));
        int lastX = 0;
        int lastY = 0;
        int step = 0;
        // The angle runs 65536 to a turn, clockwise from the top; a point is taken each time the
        // spiral has gone one step further from the last point taken.
        for (int angle = 0; step <= Ball.fallLimit; angle += 4) {
            // angle >> 8 counts 256ths of a turn, so r shrinks by exactly one pitch per turn.
            int r = (radius << 8) - (pitch * (angle >> 8) >> 8);
            // The shift by 4 keeps the product inside an int. At radius 100, r is 25600 and the
            // peak sine 65280 gives 4080 * 25600 >> 12 = 25500, just under 100 pixels.
            int px = (sin(angle) >> 4) * r >> 12;
            int py = -((sin(angle + 16384) >> 4) * r >> 12);
            int dx = px - lastX;
            int dy = py - lastY;
            // Squared distances avoid a square root; STEP squared is 45369.
            if (step == 0 || dx * dx + dy * dy >= STEP * STEP) {
                pathX[step] = x + (px >> 8);
                pathY[step] = y + (py >> 8);
                lastX = px;
                lastY = py;
                ++step;
            }
        }
    }

    /**
     * Sine of an angle of 65536 to a turn, scaled to 255 << 8, between two GameConfig.sin entries.
     */
    private static int sin(int angle) {
        int i = angle >> 8;
        int s = GameConfig.sin(i);
        // Interpolates linearly between table entries. The low byte is the fraction, so angle
        // 0x1080 lies halfway between entries 16 and 17.
        return (s << 8) + (GameConfig.sin(i + 1) - s) * (angle & 255);
    }
}
