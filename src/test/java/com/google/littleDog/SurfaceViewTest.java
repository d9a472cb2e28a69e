/*
 * Checks that with XmParms.adUnsight set, start puts every SurfaceView in the tree, the nested one
 * included, into media overlay, and that without it neither changes. SurfaceGame holds one surface
 * directly in the content and one a level deeper. GameSurface records each setZOrderMediaOverlay
 * call in mediaOverlays.
 */
package com.google.littleDog;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.example.GameActivity;
import com.google.utils.XmParms;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SurfaceViewTest extends GameTest {

    /**
     * Entry i holds the last overlay flag given to the GameSurface with id i; it starts false when
     * the surface is built.
     */
    static final List<Boolean> mediaOverlays = new ArrayList<>();

    static class GameSurface extends SurfaceView {
        GameSurface(Context context) {
            super(context);
        }

        @Override
        public void setZOrderMediaOverlay(boolean isMediaOverlay) {
            mediaOverlays.set(getId(), isMediaOverlay);
            super.setZOrderMediaOverlay(isMediaOverlay);
        }
    }

    /** A game whose views, one SurfaceView nested deeper, stand before the start. */
    public static class SurfaceGame extends GameActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            FrameLayout content = new FrameLayout(this);
            FrameLayout nested = new FrameLayout(this);
            content.addView(surface(0));
            content.addView(nested);
            nested.addView(surface(1));
            setContentView(content);
            // The content is set before super.onCreate, so both surfaces are already in the tree
            // when GameActivity.onCreate runs.
            super.onCreate(savedInstanceState);
        }

        private SurfaceView surface(int index) {
            SurfaceView surface = new GameSurface(this);
            // The id doubles as the index into mediaOverlays, so ids must follow the order of the
            // add below.
            surface.setId(index);
            mediaOverlays.add(false);
            return surface;
        }
    }

    @Test
    public void adUnsightPutsEverySurfaceViewInMediaOverlay() {
        XmParms.adUnsight = true;
        start(SurfaceGame.class);
        assertEquals(List.of(true, true), mediaOverlays);
    }

    @Test
    public void withoutAdUnsightSurfaceViewsStayAsTheyAre() {
        start(SurfaceGame.class);
        assertEquals(List.of(false, false), mediaOverlays);
    }
}
