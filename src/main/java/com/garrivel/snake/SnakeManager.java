package com.garrivel.snake;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The snake game: a board of square blocks that fills the screen, run on its own thread between
 * resume() and pause(). A tap on the right half turns the snake clockwise, on the left half
 * anticlockwise; running into an edge or into itself ends the game and opens GameOver.
 */
public class SnakeManager extends SurfaceView implements Runnable {

    /** Blocks across the board; the block size and the rows follow from the screen. */
    static final int NUM_BLOCKS_WIDE = 20;
    private static final int STARTING_LENGTH = 3;

    /** Headings in clockwise order. */
    static final int UP = 0, RIGHT = 1, DOWN = 2, LEFT = 3;

    private final Context context;
    private final SurfaceHolder surfaceHolder;
    private final Paint paint = new Paint();
    private Thread thread;
    private volatile boolean isPlaying;

    private final int screenX;
    private final int blockSize;
    final int numBlocksHigh;

    // The snake's blocks, head first.
    final int[] snakeXs;
    final int[] snakeYs;
    int snakeLength;
    volatile int heading;

    int foodX;
    int foodY;
    private Bitmap foodBitmap;

    int score;

    public SnakeManager(Context context, Point size) {
        super(context);
        this.context = context;
        surfaceHolder = getHolder();
        screenX = size.x;
        blockSize = Math.max(1, size.x / NUM_BLOCKS_WIDE);
        numBlocksHigh = Math.max(1, size.y / blockSize);
        snakeXs = new int[NUM_BLOCKS_WIDE * numBlocksHigh];
        snakeYs = new int[NUM_BLOCKS_WIDE * numBlocksHigh];
        newGame();
    }

    private void newGame() {
        snakeLength = STARTING_LENGTH;
        heading = RIGHT;
        for (int i = 0; i < snakeLength; i++) {
            snakeXs[i] = NUM_BLOCKS_WIDE / 2 - i;
            snakeYs[i] = numBlocksHigh / 2;
        }
        score = GameConstants.snakeGameMinimalStartingPoint;
        spawnFood();
    }

    /**
     * Puts the food on a random block that the snake does not cover, with a random picture.
     */
    void spawnFood() {
        do {
            foodX = GamesUtil.getRandomNumber(NUM_BLOCKS_WIDE) - 1;
            foodY = GamesUtil.getRandomNumber(numBlocksHigh) - 1;
        } while (isOnSnake(foodX, foodY, 0));
        Bitmap picture = BitmapFactory.decodeResource(getResources(),
                GameConstants.foodBitmapsMap.get(GamesUtil.getRandomNumber(GameConstants.foodBitmapsMap.size())));
        foodBitmap = Bitmap.createScaledBitmap(picture, blockSize, blockSize, false);
    }

    private boolean isOnSnake(int x, int y, int fromBlock) {
        for (int i = fromBlock; i < snakeLength; i++) {
            if (snakeXs[i] == x && snakeYs[i] == y) {
                return true;
            }
        }
        return false;
    }

    /**
     * One step of the game: the snake moves a block, eats food in its way and dies on an edge or
     * on itself.
     */
    void update() {
        boolean eats = nextX() == foodX && nextY() == foodY;
        if (eats) {
            // the tail stays where it is, so the snake grows by one block
            snakeLength++;
        }
        for (int i = snakeLength - 1; i > 0; i--) {
            snakeXs[i] = snakeXs[i - 1];
            snakeYs[i] = snakeYs[i - 1];
        }
        snakeXs[0] = nextX();
        snakeYs[0] = nextY();

        if (snakeXs[0] < 0 || snakeXs[0] >= NUM_BLOCKS_WIDE || snakeYs[0] < 0 || snakeYs[0] >= numBlocksHigh
                || isOnSnake(snakeXs[0], snakeYs[0], 1)) {
            gameOver();
            return;
        }
        if (eats) {
            score++;
            spawnFood();
        }
    }

    private int nextX() {
        return snakeXs[0] + (heading == RIGHT ? 1 : heading == LEFT ? -1 : 0);
    }

    private int nextY() {
        return snakeYs[0] + (heading == DOWN ? 1 : heading == UP ? -1 : 0);
    }

    private void gameOver() {
        isPlaying = false;
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, GameOver.class);
                intent.putExtra("myScore", score);
                activity.startActivity(intent);
                activity.finish();
            }
        });
    }

    @Override
    public void run() {
        while (isPlaying) {
            update();
            draw();
            try {
                Thread.sleep(1000 / GamesUtil.defaultsnakeSpeedValue);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void draw() {
        Canvas canvas = surfaceHolder.lockCanvas();
        if (canvas == null) {
            // no surface to draw on yet
            return;
        }
        canvas.drawColor(Color.rgb(20, 60, 40));
        paint.setColor(Color.WHITE);
        for (int i = 0; i < snakeLength; i++) {
            canvas.drawRect(snakeXs[i] * blockSize, snakeYs[i] * blockSize,
                    (snakeXs[i] + 1) * blockSize, (snakeYs[i] + 1) * blockSize, paint);
        }
        canvas.drawBitmap(foodBitmap, foodX * blockSize, foodY * blockSize, paint);
        paint.setTextSize(blockSize * 2);
        canvas.drawText(GameConstants.displayNewScoreMessage + " " + score, blockSize, blockSize * 3, paint);
        surfaceHolder.unlockCanvasAndPost(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
            // clockwise on the right half, anticlockwise on the left half
            heading = (motionEvent.getX() >= screenX / 2f) ? (heading + 1) % 4 : (heading + 3) % 4;
        }
        return true;
    }

    public void pause() {
        isPlaying = false;
        if (thread == null) {
            return;
        }
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void resume() {
        isPlaying = true;
        thread = new Thread(this);
        thread.start();
    }
}
