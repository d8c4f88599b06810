/*
 * Custom view that paints a white background and draws one fixed line of text at its top-left
 * corner.
 */
package com.solnovio.solnovio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class ExHelloTawaraView extends View {
    public ExHelloTawaraView(Context pContext) {
        super(pContext); // スーパークラスのコンストラクタの呼び出し。
        setBackgroundColor(Color.WHITE); // 背景を白色に指定
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // テキスト描画用のpaintクラスを作成して、文字サイズを設定
        Paint paint = new Paint();
        // A new Paint is built on every redraw. The baseline y of 48 matches this 48-pixel text
        // size, so the line sits just below the top edge instead of above it.
        paint.setTextSize(48f);
        // ViewのCanvasを使って描画
        canvas.drawText("Hello Tawara! 2017", 0f, 48f, paint);
    }
}
