/*
 * Shows an image view that launches the device camera when tapped and then displays the returned
 * thumbnail. openCamera sends an image-capture intent with request code 0. onActivityResult reads
 * the bitmap from the result's "data" extra into the same view.
 */
package com.ALDAREL.DEMANDSHEET.dairydemand;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

public class ImageActivity extends AppCompatActivity {

    String photoPath="";
    ImageView photoView;
    public void openCamera(){
        Intent photoIntent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // onActivityResult does not check this request code or the result code. It relies only on
        // the result data being absent when nothing was captured.
        startActivityForResult(photoIntent,0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // No result data when the camera was cancelled
        if (data == null || data.getExtras() == null) {
            return;
        }
        // With no output location set in the intent, the camera returns a small thumbnail bitmap
        // under the "data" extra.
        Bitmap bmp=(Bitmap) data.getExtras().get("data");
        photoView.setImageBitmap(bmp);

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);

        // photoView must be assigned here before any camera result arrives, because
        // onActivityResult writes into it.
        photoView=(ImageView)findViewById(R.id.imageView1);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            openCamera();
            }
        });

    }

}
