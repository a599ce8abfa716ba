/*
 * Loads a triangle mesh split into parts from classpath resources into three OpenGL ES 1.1 vertex
 * buffer objects, then draws it with the fixed-function pipeline, usually with one glDrawArrays
 * call per part over consecutive vertex ranges. loadModel reads the header and all vertex data
 * from one file. The other path is loadPartInfo, which reads only the header, followed by
 * loadVertexData, loadNormalData and loadTexCoordData, which fill the buffers from raw files. The
 * header has to be read first because those raw loaders size their arrays from vertexCount. The
 * draw methods share buffers, partCount, partVertexCounts, partTextureIndices and textures. Many
 * of them set texture units, texture matrices and capabilities that they only partly restore, and
 * they rely on the caller for any client arrays and capabilities they do not enable themselves.
 */
package net.CyvoLia;

import android.opengl.GLES11;
import android.util.Log;

import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

// Model stored in vertex buffer objects, made of parts that each have their own texture
public class ObjectModel {
	/**
	 * GL texture names, looked up by per-part texture indices and by the texuse arguments. This
	 * class only reads the array, so entries are stored through the public field. Entry 1 is the
	 * fallback for parts with a negative index in draw, drawWithTexture and
	 * drawTransformedTexture, so those methods need at least two entries.
	 */
	public int textures[];
	//! number of parts in model
	private int partCount = 0;
	//! number of vertices in each part
	private int[] partVertexCounts;
	//! texture index for each part
	private int[] partTextureIndices;
	// total vertexcount
	private int vertexCount = 0;
	/**
	 * Buffer names: index 0 holds xyz positions (3 floats per vertex), index 1 holds uv texture
	 * coordinates (2 floats), index 2 holds xyz normals (3 floats). Several draw methods read
	 * buffers[1] of a second model to borrow its texture coordinates.
	 */
	final int[] buffers = new int[3];
	
	/**
	 * Generating buffer names needs a current GL context on the calling thread; the buffers stay
	 * empty until a load method uploads data.
	 */
	public ObjectModel(int numTextures)
	{
		// Create the vbo buffers.
		GLES11.glGenBuffers(3, buffers, 0);
		textures = new int[numTextures];
	}
	
	/**
	 * Binds all three arrays from this model's buffers, then draws each part with its own texture.
	 * While a buffer is bound, a pointer of 0 means offset 0 into that buffer, not a client
	 * address. No client state is enabled here, so the caller must already have enabled the
	 * vertex, normal and texture coordinate arrays.
	 */
	public void draw()
	{
		int offset = 0;
		// Draw
		GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[1]);
		GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, 0);
		GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[0]);
		GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, 0);
		GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[2]);
		GLES11.glNormalPointer(GLES11.GL_FLOAT, 0, 0);
		
		// partCount and the part arrays come from the last loadModel or loadPartInfo; before
		// either runs, partCount is 0 and nothing is drawn.
		for(int i = 0;i < partCount;i++)
		{
			// A negative index marks an untextured part; any non-negative value must be a valid
			// position in textures.
			if(partTextureIndices[i] > -1)
			{
				GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textures[partTextureIndices[i]]);
			}
			else
			{
				// Parts without a texture index use texture 1
				GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textures[1]);
			}
			
			// partVertexCounts holds triangles per part, so the number of vertices drawn is three
			// times that value, and parts lie back to back in the buffers. Example: counts {10, 4}
			// draw vertices 0 to 29, then 30 to 41.
			GLES11.glDrawArrays(GLES11.GL_TRIANGLES, offset, partVertexCounts[i]*3);
			offset += partVertexCounts[i]*3;
		}
	}
	
	/**
	 * Draws part 0 four times, each copy spun by wangle degrees about its local x axis, using
	 * whatever arrays and texture are already bound. The modelview matrix is changed in place,
	 * without push or pop. Each spin is undone before the next translate, but the final translate
	 * and spin remain, so the caller must save and restore the matrix. Tracing the translates and
	 * the 180 degree turns puts the copies at (1.6, 0.75, 2.676), (1.7, 0.75, -2.764), (-1.7,
	 * 0.75, -2.764) and (-1.6, 0.75, 2.676) in the starting frame.
	 */
	public void drawWheels(float wangle)
	{
		GLES11.glTranslatef(1.6f, 0.75f, 2.676f);
		// The 180 degree turn about y flips the local x axis. The two copies drawn in the turned
		// frame therefore use +wangle, and the two drawn after turning back use -wangle, so all
		// four spin the same way in the starting frame.
		GLES11.glRotatef(180, 0, 1, 0);
		GLES11.glRotatef(wangle, 1, 0, 0);
		// Starts at vertex 0 and relies on the position pointer left by an earlier draw of this
		// model.
		GLES11.glDrawArrays(GLES11.GL_TRIANGLES, 0, partVertexCounts[0]*3);
		GLES11.glRotatef(-wangle, 1, 0, 0);
		GLES11.glTranslatef(-0.1f, 0, 5.44f);
		GLES11.glRotatef(wangle, 1, 0, 0);
		GLES11.glDrawArrays(GLES11.GL_TRIANGLES, 0, partVertexCounts[0]*3);
		GLES11.glRotatef(-wangle, 1, 0, 0);
		GLES11.glRotatef(180, 0, 1, 0);
		GLES11.glTranslatef(-3.4f, 0, 0);
		GLES11.glRotatef(-wangle, 1, 0, 0);
		GLES11.glDrawArrays(GLES11.GL_TRIANGLES, 0, partVertexCounts[0]*3);
		GLES11.glRotatef(wangle, 1, 0, 0);
		GLES11.glTranslatef(0.1f, 0, 5.44f);
		GLES11.glRotatef(-wangle, 1, 0, 0);
		GLES11.glDrawArrays(GLES11.GL_TRIANGLES, 0, partVertexCounts[0]*3);
	}
	
	/**
	 * Same as draw, except that every part with a non-negative texture index gets the single
	 * texture name passed in; parts with a negative index still use textures[1].
	 */
	public void drawWithTexture(int texture)
	{
		int offset = 0;
		// Draw
		GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[1]);
		GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, 0);
		GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[0]);
		GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, 0);
		GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[2]);
		GLES11.glNormalPointer(GLES11.GL_FLOAT, 0, 0);
		
		for(int i = 0;i < partCount;i++)
		{
			if(partTextureIndices[i] > -1)
			{
				GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, texture);
			}
			else
			{
				// Parts without a texture index use texture 1
				GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textures[1]);
			}
			
			GLES11.glDrawArrays(GLES11.GL_TRIANGLES, offset, partVertexCounts[i]*3);
			offset += partVertexCounts[i]*3;
		}
	}
	
	/**
	 * Same as drawWithTexture, but first loads a scale into the texture matrix of the active
	 * texture unit. It resets that matrix to identity afterwards and leaves modelview as the
	 * current matrix mode.
	 */
	public void drawTransformedTexture(int texture, float scale)
	{
		int offset = 0;
		// Draw
		GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[1]);
		GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, 0);
		GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[0]);
		GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, 0);
		GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[2]);
		GLES11.glNormalPointer(GLES11.GL_FLOAT, 0, 0);
		// Scale texture
		GLES11.glMatrixMode(GLES11.GL_TEXTURE);
		GLES11.glLoadIdentity();
		GLES11.glTranslatef(0.5f, 0.5f, 0);
		GLES11.glScalef(scale, scale, 0);
		// Together these calls give u' = scale*(u-0.5)+0.5 and v' = scale*(v-1)+1, so u is scaled
		// about 0.5 and v about 1, which keeps v = 1 fixed. Example with scale 2: u 0 becomes
		// -0.5, v 0 becomes -1, and v 1 stays 1. A scale of 0 makes 0.5/scale infinite.
		GLES11.glTranslatef(-0.5f, -1.0f+0.5f/scale, 0);
		GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
		
		for(int i = 0;i < partCount;i++)
		{
			if(partTextureIndices[i] > -1)
			{
				GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, texture);
			}
			else
			{
				// Parts without a texture index use texture 1
				GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textures[1]);
			}
			
			GLES11.glDrawArrays(GLES11.GL_TRIANGLES, offset, partVertexCounts[i]*3);
			offset += partVertexCounts[i]*3;
		}
		// Resetting here keeps the scale from reaching later draws on this unit.
		GLES11.glMatrixMode(GLES11.GL_TEXTURE);
		GLES11.glLoadIdentity();
		GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
	}
	
	/**
	 * Reads a whole model from one classpath resource and uploads it. Every 4-byte value is stored
	 * low byte first, in this order: partCount, partCount triangle counts, partCount texture
	 * indices, vertexCount, vertexCount*3 position floats, vertexCount*3 normal floats, then
	 * texture coordinates. Counts and part arrays are replaced before the vertex data is read.
	 * Exceptions are printed, not thrown, so a failed load can leave a partly updated model.
	 */
	public void loadModel(String filename)
	{
        try { 
        	// The name is resolved through the class loader as a classpath resource path; a
        	// missing resource yields null and goes to the else branch.
        	final InputStream inputRawResourceStream = this.getClass().getClassLoader().getResourceAsStream(
        			filename);
        	if(inputRawResourceStream != null)
        	{
				final byte[] bytes = new byte[12];
				final byte[] bytes4 = new byte[4];
				// Get partCount
				inputRawResourceStream.read(bytes, 0, 4);
	        	// The four bytes are reversed and then read by a ByteBuffer, which is big-endian
	        	// by default, so the value in the file is little-endian. Example: file bytes 03 00
	        	// 00 00 become 00 00 00 03, which reads as 3.
	        	bytes4[3] = bytes[0];
	        	bytes4[2] = bytes[1];
	        	bytes4[1] = bytes[2];
	        	bytes4[0] = bytes[3];
		        final ByteBuffer bb = ByteBuffer.wrap(bytes4);
		        partCount = bb.getInt();
		        
		        // Both arrays are replaced on every load. A negative partCount makes these
		        // allocations throw NegativeArraySizeException, which the catch below prints.
		        partVertexCounts = new int[partCount];
		        partTextureIndices = new int[partCount];
		        
		        // Read the vertex count for each part
		        for(int i = 0;i < partCount;i++)
		        {
					inputRawResourceStream.read(bytes, 0, 4);
		        	bytes4[3] = bytes[0];
		        	bytes4[2] = bytes[1];
		        	bytes4[1] = bytes[2];
		        	bytes4[0] = bytes[3];
			        final ByteBuffer bb0 = ByteBuffer.wrap(bytes4);
		        	partVertexCounts[i] = bb0.getInt();
		        }
		        
		        // Read the texture indexes for each part
		        for(int i = 0;i < partCount;i++)
		        {
					inputRawResourceStream.read(bytes, 0, 4);
		        	bytes4[3] = bytes[0];
		        	bytes4[2] = bytes[1];
		        	bytes4[1] = bytes[2];
		        	bytes4[0] = bytes[3];
			        final ByteBuffer bb0 = ByteBuffer.wrap(bytes4);
		        	partTextureIndices[i] = bb0.getInt();
		        }
		        
		        // Get vertexCount
				inputRawResourceStream.read(bytes, 0, 4);
	        	bytes4[3] = bytes[0];
	        	bytes4[2] = bytes[1];
	        	bytes4[1] = bytes[2];
	        	bytes4[0] = bytes[3];
		        final ByteBuffer bb1 = ByteBuffer.wrap(bytes4);
		        vertexCount = bb1.getInt();
		        
		        // One float array, sized for three floats per vertex, is reused for positions,
		        // normals and texture coordinates.
		        float numfl[] = new float[vertexCount*3];
		        // Get vertex position data xyz
				byte byteBuffer[] = new byte[vertexCount*3*4];
				int totalBytesRead = 0;
				int bytesRead = 0;
				int bytesToRead = 1024;
				// Requests are capped at 1024 bytes, and the loop continues because one read may
				// return fewer bytes than asked. Example: vertexCount 100 needs 1200 bytes, read
				// as 1024 and then 176 when the stream delivers full chunks.
				if(vertexCount*3*4 < 1024) bytesToRead = vertexCount*3*4;
				while(totalBytesRead < vertexCount*3*4)
				{
					bytesRead = inputRawResourceStream.read(byteBuffer, totalBytesRead, bytesToRead);
					totalBytesRead+=bytesRead;
					bytesToRead = vertexCount*3*4-totalBytesRead;
					if(bytesToRead > 1024) bytesToRead = 1024;
					// The loop stops once the block is complete or the stream ends. Bytes not
					// delivered keep their previous content: zeros for the position block, earlier
					// data for later blocks.
					if(totalBytesRead == vertexCount*3*4 || bytesRead == -1)
					{
						break;
					}
				}
		        // Convert big-endian bytes into floats
		        for(int i = 0;i < vertexCount*3;i++)
		        {
		        	// The same byte reversal as the header, applied to the float at byte offset
		        	// i*4.
		        	bytes4[0] = byteBuffer[i*4+3];
		        	bytes4[1] = byteBuffer[i*4+2];
		        	bytes4[2] = byteBuffer[i*4+1];
		        	bytes4[3] = byteBuffer[i*4+0];
		        	final ByteBuffer floatBuffer = ByteBuffer.wrap(bytes4);
		        	numfl[i] = floatBuffer.getFloat();
		        }
		        FloatBuffer vertexBuffer;
		        // glBufferData takes its data from a direct buffer in native byte order, so the
		        // converted Java floats are copied into one.
		        vertexBuffer = ByteBuffer.allocateDirect(vertexCount*3*4)
						.order(ByteOrder.nativeOrder())
						.asFloatBuffer();
		        // put leaves the position at the end, so it is set back to 0 next; glBufferData
		        // then reads from the first float.
		        vertexBuffer.put(numfl);
		        ((Buffer) vertexBuffer).position(0);
		        
		        // Fill vbo 0 with the vertex positions
				GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[0]);
				// glBufferData copies the floats into the bound buffer, so the Java buffer is not
				// needed after this call. The size is three 4-byte floats per vertex.
				GLES11.glBufferData(GLES11.GL_ARRAY_BUFFER, vertexCount * 3 * 4, vertexBuffer, GLES11.GL_STATIC_DRAW);
		        
				// Normals
				totalBytesRead = 0;
				// The normal block follows the positions directly in the stream and overwrites
				// byteBuffer.
				bytesRead = 0;
				bytesToRead = 1024;
				if(vertexCount*3*4 < 1024) bytesToRead = vertexCount*3*4;
				while(totalBytesRead < vertexCount*3*4)
				{
					bytesRead = inputRawResourceStream.read(byteBuffer, totalBytesRead, bytesToRead);
					totalBytesRead+=bytesRead;
					bytesToRead = vertexCount*3*4-totalBytesRead;
					if(bytesToRead > 1024) bytesToRead = 1024;
					if(totalBytesRead == vertexCount*3*4 || bytesRead == -1)
					{
						break;
					}
				}
		        // Convert big-endian bytes into floats
				for(int i = 0;i < vertexCount*3;i++)
		        {
		        	bytes4[0] = byteBuffer[i*4+3];
		        	bytes4[1] = byteBuffer[i*4+2];
		        	bytes4[2] = byteBuffer[i*4+1];
		        	bytes4[3] = byteBuffer[i*4+0];
		        	final ByteBuffer floatBuffer = ByteBuffer.wrap(bytes4);
		        	numfl[i] = floatBuffer.getFloat();
		        }
		        vertexBuffer = ByteBuffer.allocateDirect(vertexCount*3*4)
						.order(ByteOrder.nativeOrder())
						.asFloatBuffer();
		        vertexBuffer.put(numfl);
		        ((Buffer) vertexBuffer).position(0);
				// Normals go into buffers[2], the buffer the draw methods pass to glNormalPointer.
				GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[2]);
				GLES11.glBufferData(GLES11.GL_ARRAY_BUFFER, vertexCount*3*4, vertexBuffer, GLES11.GL_STATIC_DRAW);
				
		        // Get texture coordinates uv
				totalBytesRead = 0;
				bytesRead = 0;
				bytesToRead = 1024;
				if(vertexCount*3*4 < 1024) bytesToRead = vertexCount*3*4;
				// Like the other blocks, this loop asks for up to vertexCount*3*4 bytes. It stops
				// when the stream ends, and only the first vertexCount*2 floats are converted
				// below.
				while(totalBytesRead < vertexCount*3*4)
				{
					bytesRead = inputRawResourceStream.read(byteBuffer, totalBytesRead, bytesToRead);
					totalBytesRead+=bytesRead;
					bytesToRead = vertexCount*3*4-totalBytesRead;
					if(bytesToRead > 1024) bytesToRead = 1024;
					if(totalBytesRead == vertexCount*3*4 || bytesRead == -1)
					{
						break;
					}
				}
		        // Convert big-endian bytes into floats
				for(int i = 0;i < vertexCount*2;i++)
		        {
		        	// Two floats (u, v) are converted per vertex; the part of numfl beyond
		        	// vertexCount*2 still holds normal values.
		        	bytes4[0] = byteBuffer[i*4+3];
		        	bytes4[1] = byteBuffer[i*4+2];
		        	bytes4[2] = byteBuffer[i*4+1];
		        	bytes4[3] = byteBuffer[i*4+0];
		        	final ByteBuffer floatBuffer = ByteBuffer.wrap(bytes4);
		        	numfl[i] = floatBuffer.getFloat();
		        }
		        vertexBuffer = ByteBuffer.allocateDirect(vertexCount*3*4)
						.order(ByteOrder.nativeOrder())
						.asFloatBuffer();
		        vertexBuffer.put(numfl);
		        ((Buffer) vertexBuffer).position(0);

		        GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[1]);
		        // Only vertexCount*2*4 bytes are uploaded, so the normal values left at the end of
		        // the buffer never reach buffers[1].
		        GLES11.glBufferData(GLES11.GL_ARRAY_BUFFER, vertexCount * 2 * 4, vertexBuffer, GLES11.GL_STATIC_DRAW);
				// Unbinding means a later pointer call made without binding a buffer is not read
				// as an offset into buffers[1].
				GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, 0);
	
				// Close the input stream
				inputRawResourceStream.close();

        	}
	        else
	        {
	        	// A missing resource only logs the file name; the model keeps its previous part
	        	// data and buffers.
	        	Log.e("model", "cargomal"+filename);
	        }
        }
        catch (Exception e) 
        { 
        	// Any exception, including one from a short or malformed file, is printed and
        	// swallowed; fields set before the failure keep their new values.
        	System.out.println("Exception loading map file : " + e); 
			e.printStackTrace();
        }
	}
	
	/**
	 * Draws this model's positions using three texture units. Unit 0 samples model.textures[0]
	 * with model's coordinates through a rotated, shrunk texture matrix. Unit 2 samples
	 * model2.textures[0] with model2's coordinates through a shifted, rotated matrix. Unit 1
	 * samples textures[texuse] with this model's coordinates for every part. Each borrowed
	 * coordinate buffer needs at least as many vertices as this model draws. Afterwards units 1
	 * and 2 stop texturing and the unit 2 and unit 0 texture matrices are reset; the client arrays
	 * enabled here stay enabled.
	 */
	public void drawDualTextured(ObjectModel model, ObjectModel model2, float angle, int texuse, float texturecentery, float texturecenterx)
	{
		GLES11.glActiveTexture(GLES11.GL_TEXTURE0);
		GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, model.textures[0]);
		GLES11.glTexEnvf(GLES11.GL_TEXTURE_ENV, GLES11.GL_TEXTURE_ENV_MODE, GLES11.GL_MODULATE);
        GLES11.glMatrixMode(GLES11.GL_TEXTURE);
        GLES11.glLoadIdentity();
        GLES11.glTranslatef(0.5f,0.5f,0);
    	GLES11.glRotatef(angle, 0, 0, 1);
        GLES11.glTranslatef(-0.5f,-0.5f,0);
        GLES11.glScalef(0.8f,0.8f,0);
        // The matrix maps a coordinate c to 0.8c+0.08, then rotates it by angle degrees about
        // (0.5, 0.5). With angle 0, a u or v of 0 becomes 0.08 and 1 becomes 0.88.
        GLES11.glTranslatef(0.1f,0.1f,0);
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
		
		// This pointer goes to the client-active unit, expected to be unit 0; the multi-unit draw
		// methods here switch the client-active unit back to 0 before returning.
		GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, model.buffers[1]);
		GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, 0);
		
		// Positions always come from this model, whichever model supplies a texture.
		GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[0]);
		GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, 0);
		
		
		// Unit 2 is made active first so that the matrix calls and the bind that follow apply to
		// it.
		GLES11.glActiveTexture(GLES11.GL_TEXTURE2);
		GLES11.glMatrixMode(GLES11.GL_TEXTURE);
        GLES11.glLoadIdentity();
        // This shift is zero when texturecenterx is 248.66 and texturecentery is -97. Each unit of
        // texturecenterx moves u by 1/717.18, and each unit of texturecentery moves v by
        // -1/414.45. The shift is applied after the rotation about the texture center.
        GLES11.glTranslatef((texturecenterx-248.66f)/717.18f, (97.0f+texturecentery)/-414.45f,0);
        GLES11.glTranslatef(0.5f,0.5f,0);
    	GLES11.glRotatef(angle, 0, 0, 1);
        GLES11.glTranslatef(-0.5f,-0.5f,0);
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
		GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, model2.textures[0]);
        GLES11.glEnable(GLES11.GL_TEXTURE_2D);
		GLES11.glClientActiveTexture(GLES11.GL_TEXTURE2);
		// Texture coordinate arrays are per client unit, so unit 2 needs its own enable and
		// pointer after glClientActiveTexture.
		GLES11.glEnableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
		GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, model2.buffers[1]);
		GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, 0);
		
		// Unit 1 is enabled for the texture bound in the loop.
		GLES11.glActiveTexture(GLES11.GL_TEXTURE1);
        GLES11.glEnable(GLES11.GL_TEXTURE_2D);
		GLES11.glClientActiveTexture(GLES11.GL_TEXTURE1);
		// The normal array is not per unit, so this enable applies to the whole draw. The enable
		// that follows turns on unit 1's own texture coordinate array.
		GLES11.glEnableClientState(GLES11.GL_NORMAL_ARRAY);

		GLES11.glEnableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
		
		GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[2]);
		GLES11.glNormalPointer(GLES11.GL_FLOAT, 0, 0);
		GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[1]);
		GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, 0);
		
		int offset = 0;
		// Every part is drawn with textures[texuse] on unit 1, which is still the active unit;
		// partTextureIndices is not consulted.
		for(int i = 0;i < partCount;i++)
		{
			GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textures[texuse]);
    		GLES11.glTexEnvf(GLES11.GL_TEXTURE_ENV, GLES11.GL_TEXTURE_ENV_MODE, GLES11.GL_MODULATE);
			GLES11.glDrawArrays(GLES11.GL_TRIANGLES, offset, partVertexCounts[i]*3);
			offset += partVertexCounts[i]*3;
		}
		
		// Disable both texture units
		GLES11.glActiveTexture(GLES11.GL_TEXTURE1);
        // Only units 1 and 2 lose GL_TEXTURE_2D; unit 0 keeps the state the caller gave it.
        GLES11.glDisable(GLES11.GL_TEXTURE_2D);
        
        GLES11.glActiveTexture(GLES11.GL_TEXTURE2);
        GLES11.glDisable(GLES11.GL_TEXTURE_2D);
        // The unit 2 matrix is reset here, and the unit 0 matrix after switching back, so later
        // draws on those units see identity texture matrices.
        GLES11.glMatrixMode(GLES11.GL_TEXTURE);
		GLES11.glLoadIdentity();
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
		GLES11.glActiveTexture(GLES11.GL_TEXTURE0);
	    GLES11.glClientActiveTexture(GLES11.GL_TEXTURE0);
        GLES11.glMatrixMode(GLES11.GL_TEXTURE);
		GLES11.glLoadIdentity();
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
	}
	
	/**
	 * Loads a shifted, rotated matrix into unit 0's texture matrix, then binds textures[texuse] on
	 * unit 1 and draws part 0 only. It uses whatever arrays and enables are already set. It
	 * returns with unit 1 active and unit 0's texture matrix still loaded.
	 */
	public void drawOverlay(ObjectModel model2, float angle, float centery, float centerx, int texuse)
	{
		GLES11.glActiveTexture(GLES11.GL_TEXTURE0);
		GLES11.glMatrixMode(GLES11.GL_TEXTURE);
        GLES11.glLoadIdentity();
        // The shift is zero when centerx is 248 and centery is -97. Each unit of centerx moves u
        // by 1/717, and each unit of centery moves v by -1/414.
        GLES11.glTranslatef((centerx-248.0f)/717.0f, (97.0f+centery)/-414.0f,0);
        GLES11.glTranslatef(0.5f,0.5f,0);
    	GLES11.glRotatef(angle, 0, 0, 1);
        GLES11.glTranslatef(-0.5f,-0.5f,0);
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
		
        GLES11.glActiveTexture(GLES11.GL_TEXTURE1);
		
		// Textures[texuse] contains second texture; only the first part is drawn
		GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textures[texuse]);
		GLES11.glDrawArrays(GLES11.GL_TRIANGLES, 0, partVertexCounts[0]*3);
	}
	
	/**
	 * Multi-pass draw selected by passnum. Pass 0 binds positions, normals and this model's
	 * coordinates for a lit pass. Pass 1 puts model2.textures[0] on unit 0 and this model's
	 * per-part textures on unit 1. Pass 2 binds positions and coordinates with lighting off, and
	 * pass 3 adds normals with lighting off. Any other value draws with whatever pointers are
	 * bound. Parts 0, 2 and 4 switch alpha testing, culling and lighting for the parts after them.
	 * Lighting turned off in passes 2 and 3 is not turned back on here.
	 */
	public void drawBlended(ObjectModel model2, float angle, float texuseindex, int passnum)
	{
		// Pass 1 combines model2's coordinates and texture on unit 0 with this model's positions.
		// The loop then binds to unit 1, which this block leaves active.
		if(passnum == 1)
		{
		    GLES11.glActiveTexture(GLES11.GL_TEXTURE0);
			GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, model2.textures[0]);
			GLES11.glTexEnvf(GLES11.GL_TEXTURE_ENV, GLES11.GL_TEXTURE_ENV_MODE, GLES11.GL_MODULATE);
			
			GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, model2.buffers[1]);
			GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, 0);
			
			GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[0]);
			GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, 0);
			
	        GLES11.glActiveTexture(GLES11.GL_TEXTURE1);
	        GLES11.glEnable(GLES11.GL_TEXTURE_2D);
			GLES11.glClientActiveTexture(GLES11.GL_TEXTURE1);
			GLES11.glEnableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
			
			GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[1]);
			GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, 0);
			GLES11.glTexEnvf(GLES11.GL_TEXTURE_ENV, GLES11.GL_TEXTURE_ENV_MODE, GLES11.GL_MODULATE);
		}
		// This pass and the ones below bind textures onto whichever unit the caller left active.
		if(passnum == 0)
		{ // Light model
			GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[1]);
			GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, 0);
			
			// Bind vertexbuffer
			GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[0]);
			GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, 0);
			
			// Bind normalbuffer
			GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[2]);
			GLES11.glNormalPointer(GLES11.GL_FLOAT, 0, 0);
		}
		if(passnum == 2)
		{
			GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[1]);
			GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, 0);
			
			GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[0]);
			GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, 0);

			GLES11.glDisable(GLES11.GL_LIGHTING);
		}
		if(passnum == 3)
		{
			GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[1]);
			GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, 0);
			
			// Bind vertexbuffer
			GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[0]);
			GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, 0);
			
			// Bind normalbuffer
			GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[2]);
			GLES11.glNormalPointer(GLES11.GL_FLOAT, 0, 0);

			GLES11.glDisable(GLES11.GL_LIGHTING);
		}
		
		int offset = 0;
		// Each part binds textures[partTextureIndices[i]]. Unlike draw, a negative index is not
		// replaced by textures[1] here, so every index must lie inside textures.
		for(int i = 0;i < partCount;i++)
		{
			// Check which texture to use for this part
			GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textures[partTextureIndices[i]]);
			// State set for one part carries over to later parts until another case changes it.
			// Example in pass 0: parts 0 and 1 draw unlit with alpha testing and culling, parts 2
			// and 3 without culling, and parts 4 onward lit, culled and without alpha testing.
			switch(i)
			{
			case 0:
				if(passnum == 0)
				{
					GLES11.glDisable(GLES11.GL_LIGHTING);
				}
				GLES11.glEnable(GLES11.GL_ALPHA_TEST);
				GLES11.glEnable(GLES11.GL_CULL_FACE);
				GLES11.glDrawArrays(GLES11.GL_TRIANGLES, offset, partVertexCounts[i]*3);
				break;
			case 2:
				GLES11.glDisable(GLES11.GL_CULL_FACE);
				GLES11.glDrawArrays(GLES11.GL_TRIANGLES, offset, partVertexCounts[i]*3);
				break;
			case 4:
			    if(passnum == 0)
			    	GLES11.glEnable(GLES11.GL_LIGHTING);
				GLES11.glDisable(GLES11.GL_ALPHA_TEST);
				GLES11.glEnable(GLES11.GL_CULL_FACE);
				GLES11.glDrawArrays(GLES11.GL_TRIANGLES, offset, partVertexCounts[i]*3);
				break;
			default:
				GLES11.glDrawArrays(GLES11.GL_TRIANGLES, offset, partVertexCounts[i]*3);
			}
			// The offset advances by every part's vertex count, so each part's range stays aligned
			// with its place in the buffers.
			offset += partVertexCounts[i]*3;
		}
		
		// Disable both texture units
		GLES11.glActiveTexture(GLES11.GL_TEXTURE1);
        // Unit 1 stops texturing and unit 0 becomes active and client-active again; the
        // single-unit passes also run this cleanup.
        GLES11.glDisable(GLES11.GL_TEXTURE_2D);
		GLES11.glActiveTexture(GLES11.GL_TEXTURE0);
		GLES11.glClientActiveTexture(GLES11.GL_TEXTURE0);
	}
	
	/**
	 * Lightmap-style draw of this model's positions over three units. Unit 0 replaces the colour
	 * with model2.textures[0]. Unit 1 subtracts the texture named by texuse, which is a GL texture
	 * name, not an index into textures. Unit 2 modulates the result with each part's texture from
	 * textures[partTextureIndices[i]]. Units 0 and 1 read model2's coordinates; unit 2 reads this
	 * model's.
	 */
	public void drawLightmapped(ObjectModel model2, int texuse)
	{

	    GLES11.glActiveTexture(GLES11.GL_TEXTURE0);
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
		GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, model2.textures[0]);
        GLES11.glEnable(GLES11.GL_TEXTURE_2D);
		GLES11.glClientActiveTexture(GLES11.GL_TEXTURE0);
		GLES11.glEnableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
		
		GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, model2.buffers[1]);
		GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, 0);
		
		GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[0]);
		GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, 0);

		// GL_REPLACE makes unit 0 output model2's texel alone, ignoring vertex colour and
		// lighting.
		GLES11.glTexEnvi(GLES11.GL_TEXTURE_ENV, GLES11.GL_TEXTURE_ENV_MODE, GLES11.GL_REPLACE);

        GLES11.glActiveTexture(GLES11.GL_TEXTURE1);
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
		GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, texuse);
        GLES11.glEnable(GLES11.GL_TEXTURE_2D);
        
        // Subtract this unit's texture from the previous result
        GLES11.glTexEnvi(GLES11.GL_TEXTURE_ENV, GLES11.GL_TEXTURE_ENV_MODE, GLES11.GL_COMBINE);
        // The combiner clamps the difference at zero. Example: a previous value of 0.8 and a texel
        // of 0.3 give 0.5, while 0.2 minus 0.3 gives 0.
        GLES11.glTexEnvi(GLES11.GL_TEXTURE_ENV, GLES11.GL_COMBINE_RGB, GLES11.GL_SUBTRACT);
        GLES11.glTexEnvi(GLES11.GL_TEXTURE_ENV, GLES11.GL_SRC0_RGB, GLES11.GL_PREVIOUS);
        GLES11.glTexEnvi(GLES11.GL_TEXTURE_ENV, GLES11.GL_SRC1_RGB, GLES11.GL_TEXTURE);
        GLES11.glTexEnvi(GLES11.GL_TEXTURE_ENV, GLES11.GL_OPERAND0_RGB, GLES11.GL_SRC_COLOR);
        GLES11.glTexEnvi(GLES11.GL_TEXTURE_ENV, GLES11.GL_OPERAND1_RGB, GLES11.GL_SRC_COLOR);
		
		GLES11.glClientActiveTexture(GLES11.GL_TEXTURE1);
		GLES11.glEnableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
		// Unit 1 reuses model2's coordinates so that the subtracted texture lines up with unit 0's
		// texture.
		GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, model2.buffers[1]);
		GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, 0);
		
		GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[0]);
		GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, 0);
		
        // Unit 2 carries the per-part textures bound in the loop and stays the active unit
        // throughout it.
        GLES11.glActiveTexture(GLES11.GL_TEXTURE2);
        GLES11.glEnable(GLES11.GL_TEXTURE_2D);
		GLES11.glClientActiveTexture(GLES11.GL_TEXTURE2);
		GLES11.glEnableClientState(GLES11.GL_NORMAL_ARRAY);

		GLES11.glEnableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
		
		GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[2]);
		GLES11.glNormalPointer(GLES11.GL_FLOAT, 0, 0);

		GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[1]);
		GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, 0);
		// GL_MODULATE multiplies the per-part texel into the subtracted result.
		GLES11.glTexEnvf(GLES11.GL_TEXTURE_ENV, GLES11.GL_TEXTURE_ENV_MODE, GLES11.GL_MODULATE);
		
		int offset = 0;
		for(int i = 0;i < partCount;i++)
		{
	    	// Check which texture to use for this part
			GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textures[partTextureIndices[i]]);
			GLES11.glDrawArrays(GLES11.GL_TRIANGLES, offset, partVertexCounts[i]*3);
			offset += partVertexCounts[i]*3;
		}
		
		// Disable both texture units
		GLES11.glActiveTexture(GLES11.GL_TEXTURE1);
        GLES11.glDisable(GLES11.GL_TEXTURE_2D);
        // Both units go back to GL_MODULATE so later draws do not inherit the combiner; unit 0
        // stays in GL_REPLACE.
        GLES11.glTexEnvf(GLES11.GL_TEXTURE_ENV, GLES11.GL_TEXTURE_ENV_MODE, GLES11.GL_MODULATE);
		GLES11.glActiveTexture(GLES11.GL_TEXTURE2);
        GLES11.glDisable(GLES11.GL_TEXTURE_2D);
        GLES11.glTexEnvf(GLES11.GL_TEXTURE_ENV, GLES11.GL_TEXTURE_ENV_MODE, GLES11.GL_MODULATE);
        
        GLES11.glActiveTexture(GLES11.GL_TEXTURE0);
	    GLES11.glClientActiveTexture(GLES11.GL_TEXTURE0);
	}

	/**
	 * Draws, with this model's positions and coordinates and no normals, only the groups of parts
	 * whose centerx window contains the given value. Pass 1 adds model2.textures[0] on unit 0 as
	 * drawBlended does, and model2 is used only then. Groups and their windows: parts 0-65 for
	 * centerx 0-189 or 621-794, 66-81 for 101-258, 82-94 for 211-391, 95-113 for 331-489, 114-131
	 * for 461-629, and 132-150 for 551-719. Parts from 151 on are never drawn.
	 */
	public void drawVisibleParts(ObjectModel model2, int centerx, int passnum)
	{
		if(passnum == 1)
		{
		    GLES11.glActiveTexture(GLES11.GL_TEXTURE0);
			GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, model2.textures[0]);
			GLES11.glTexEnvf(GLES11.GL_TEXTURE_ENV, GLES11.GL_TEXTURE_ENV_MODE, GLES11.GL_MODULATE);
			
			GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, model2.buffers[1]);
			GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, 0);
			
			GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[0]);
			GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, 0);
			
	        GLES11.glActiveTexture(GLES11.GL_TEXTURE1);
	        GLES11.glEnable(GLES11.GL_TEXTURE_2D);
			GLES11.glClientActiveTexture(GLES11.GL_TEXTURE1);
			GLES11.glEnableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
			
			GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[1]);
			GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, 0);
			GLES11.glTexEnvf(GLES11.GL_TEXTURE_ENV, GLES11.GL_TEXTURE_ENV_MODE, GLES11.GL_MODULATE);
		}
		else
		{
			// Bind texcoordbuffer
			GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[1]);
			GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, 0);
			
			// Bind vertexbuffer
			GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[0]);
			GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, 0);
		}
		
		int offset = 0;
		// The windows overlap, so one call can draw two groups. Example: centerx 150 draws parts
		// 0-81, centerx 600 draws parts 114-150, and centerx 200 draws only parts 66-81.
		for(int i = 0;i < partCount;i++)
		{
			// Each range of parts is only drawn while centerx lies in its interval
			if(((centerx < 190 && centerx > -1) || (centerx > 620 && centerx < 795)) && i < 66)
			{
				// Each group enables culling at its first part, so it does not depend on state
				// left by a group that was skipped.
				if(i == 0)
				{
					GLES11.glEnable(GLES11.GL_CULL_FACE);
				}
				// From part 39 to part 65, culling is off and alpha testing is on; part 65 turns
				// alpha testing off again after it is drawn.
				if(i == 39)
				{
					GLES11.glDisable(GLES11.GL_CULL_FACE);
					GLES11.glEnable(GLES11.GL_ALPHA_TEST);
				}

				// Only indices above 0 bind a texture. A part with index 0 or below is drawn with
				// the texture bound before it, which comes from an earlier part or from the
				// caller.
				if(partTextureIndices[i] > 0)
				GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textures[partTextureIndices[i]]);
			
				GLES11.glDrawArrays(GLES11.GL_TRIANGLES, offset, partVertexCounts[i]*3);
				
				// Disable alphatest
				if(i == 65)
					GLES11.glDisable(GLES11.GL_ALPHA_TEST);
			}

			if((centerx > 100 && centerx < 259) && (i > 65 && i < 82))
			{
				if(i == 66)
				{
					GLES11.glEnable(GLES11.GL_CULL_FACE);
				}

				if(partTextureIndices[i] > 0)
				GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textures[partTextureIndices[i]]);
			
				GLES11.glDrawArrays(GLES11.GL_TRIANGLES, offset, partVertexCounts[i]*3);
				
			}

			if((centerx > 210 && centerx < 392) && (i > 81 && i < 95))
			{
				if(i == 82)
				{
					GLES11.glEnable(GLES11.GL_CULL_FACE);
				}

				if(partTextureIndices[i] > 0)
				GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textures[partTextureIndices[i]]);
			
				GLES11.glDrawArrays(GLES11.GL_TRIANGLES, offset, partVertexCounts[i]*3);
				
			}

			if((centerx > 330 && centerx < 490) && (i > 94 && i < 114))
			{
				if(i == 95)
				{
					GLES11.glEnable(GLES11.GL_CULL_FACE);
				}

				if(partTextureIndices[i] > 0)
				GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textures[partTextureIndices[i]]);
			
				GLES11.glDrawArrays(GLES11.GL_TRIANGLES, offset, partVertexCounts[i]*3);
				
			}
			if((centerx > 460 && centerx < 630) && (i > 113 && i < 132))
			{
				if(i == 114)
				{
					GLES11.glEnable(GLES11.GL_CULL_FACE);
				}

				if(partTextureIndices[i] > 0)
				GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textures[partTextureIndices[i]]);
			
				GLES11.glDrawArrays(GLES11.GL_TRIANGLES, offset, partVertexCounts[i]*3);
				
			}
			if((centerx > 550 && centerx < 720) && (i > 131 && i < 151))
			{
				if(i == 132)
				{
					GLES11.glEnable(GLES11.GL_CULL_FACE);
				}

				if(partTextureIndices[i] > 0)
				GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textures[partTextureIndices[i]]);
			
				GLES11.glDrawArrays(GLES11.GL_TRIANGLES, offset, partVertexCounts[i]*3);
				
			}

			// The offset also advances for skipped parts, keeping each part's range at its place
			// in the buffers.
			offset += partVertexCounts[i]*3;
		}
		
		// Disable both texture units
		GLES11.glActiveTexture(GLES11.GL_TEXTURE1);
        GLES11.glDisable(GLES11.GL_TEXTURE_2D);
		GLES11.glActiveTexture(GLES11.GL_TEXTURE0);
	    GLES11.glClientActiveTexture(GLES11.GL_TEXTURE0);
	}
	
	/**
	 * Same three-unit draw as drawDualTextured; the only difference is the shift applied to unit
	 * 2's texture matrix.
	 */
	public void drawDualShifted(ObjectModel model, ObjectModel model2, float angle, int texuse, float texturecentery, float texturecenterx)
	{
		GLES11.glActiveTexture(GLES11.GL_TEXTURE0);
		GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, model.textures[0]);
		GLES11.glTexEnvf(GLES11.GL_TEXTURE_ENV, GLES11.GL_TEXTURE_ENV_MODE, GLES11.GL_MODULATE);
        GLES11.glMatrixMode(GLES11.GL_TEXTURE);
        GLES11.glLoadIdentity();
        GLES11.glTranslatef(0.5f,0.5f,0);
    	GLES11.glRotatef(angle, 0, 0, 1);
        GLES11.glTranslatef(-0.5f,-0.5f,0);
        GLES11.glScalef(0.8f,0.8f,0);
        GLES11.glTranslatef(0.1f,0.1f,0);
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
		
		GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, model.buffers[1]);
		GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, 0);
		
		GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[0]);
		GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, 0);
		
        // Unit 2 becomes active before the matrix calls, so they change its texture matrix and not
        // unit 0's.
        GLES11.glActiveTexture(GLES11.GL_TEXTURE2);
        
		GLES11.glMatrixMode(GLES11.GL_TEXTURE);
		GLES11.glLoadIdentity();
		// The shift is zero when texturecenterx is -285.09 and texturecentery is 579.13. Each unit
		// of texturecenterx moves u by -1/2584.66, and each unit of texturecentery moves v by
		// 1/1999.57.
		GLES11.glTranslatef((285.09f+texturecenterx)/-2584.66f, (texturecentery-579.13f)/1999.57f,0);
        GLES11.glTranslatef(0.5f,0.5f,0);
    	GLES11.glRotatef(angle, 0,  0, 1);
        GLES11.glTranslatef(-0.5f,-0.5f,0);
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);

		GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, model2.textures[0]);
        GLES11.glEnable(GLES11.GL_TEXTURE_2D);
		GLES11.glClientActiveTexture(GLES11.GL_TEXTURE2);
		GLES11.glEnableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
		GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, model2.buffers[1]);
		GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, 0);
		
		GLES11.glActiveTexture(GLES11.GL_TEXTURE1);
        GLES11.glEnable(GLES11.GL_TEXTURE_2D);
		GLES11.glClientActiveTexture(GLES11.GL_TEXTURE1);
		GLES11.glEnableClientState(GLES11.GL_NORMAL_ARRAY);

		GLES11.glEnableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
		
		GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[2]);
		GLES11.glNormalPointer(GLES11.GL_FLOAT, 0, 0);
		GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[1]);
		GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, 0);
		
		int offset = 0;
		for(int i = 0;i < partCount;i++)
		{
			GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textures[texuse]);
    		GLES11.glTexEnvf(GLES11.GL_TEXTURE_ENV, GLES11.GL_TEXTURE_ENV_MODE, GLES11.GL_MODULATE);
			GLES11.glDrawArrays(GLES11.GL_TRIANGLES, offset, partVertexCounts[i]*3);
			offset += partVertexCounts[i]*3;
		}
		
		// Disable both texture units
		GLES11.glActiveTexture(GLES11.GL_TEXTURE1);
        GLES11.glDisable(GLES11.GL_TEXTURE_2D);
        
        GLES11.glActiveTexture(GLES11.GL_TEXTURE2);
        GLES11.glDisable(GLES11.GL_TEXTURE_2D);
        GLES11.glMatrixMode(GLES11.GL_TEXTURE);
		GLES11.glLoadIdentity();
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
		GLES11.glActiveTexture(GLES11.GL_TEXTURE0);
	    GLES11.glClientActiveTexture(GLES11.GL_TEXTURE0);
        GLES11.glMatrixMode(GLES11.GL_TEXTURE);
		GLES11.glLoadIdentity();
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
	}
	
	/**
	 * Two-unit draw. Unit 0 samples model2.textures[0] through model2's coordinates with a
	 * shifted, rotated texture matrix. Unit 1 samples textures[texuse] through this model's
	 * coordinates for every part, with normals enabled. Cleanup disables units 1 and 2, resets the
	 * texture matrices of units 2 and 0, and leaves unit 0 texturing enabled.
	 */
	public void drawShifted(ObjectModel model2, float angle, float shifty, float shiftx, int texuse)
	{
		// First texture unit gets the shifted, rotated texture of model2
        GLES11.glActiveTexture(GLES11.GL_TEXTURE0);
		GLES11.glMatrixMode(GLES11.GL_TEXTURE);
		GLES11.glLoadIdentity();
		// Same shift formula as drawDualShifted: zero when shiftx is -285.09 and shifty is 579.13,
		// applied after the rotation about the texture center.
		GLES11.glTranslatef((285.09f+shiftx)/-2584.66f, (shifty-579.13f)/1999.57f,0);
        GLES11.glTranslatef(0.5f,0.5f,0);
    	GLES11.glRotatef(angle, 0,  0, 1);
        GLES11.glTranslatef(-0.5f,-0.5f,0);
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
		GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, model2.textures[0]);
        GLES11.glEnable(GLES11.GL_TEXTURE_2D);
		GLES11.glClientActiveTexture(GLES11.GL_TEXTURE0);
		GLES11.glEnableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
		GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, model2.buffers[1]);
		GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, 0);
		GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[0]);
		GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, 0);
		
		GLES11.glActiveTexture(GLES11.GL_TEXTURE1);
        GLES11.glEnable(GLES11.GL_TEXTURE_2D);
		GLES11.glClientActiveTexture(GLES11.GL_TEXTURE1);
		GLES11.glEnableClientState(GLES11.GL_NORMAL_ARRAY);

		GLES11.glEnableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
		
		GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[2]);
		GLES11.glNormalPointer(GLES11.GL_FLOAT, 0, 0);
		GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[1]);
		GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, 0);
		
		int offset = 0;
		for(int i = 0;i < partCount;i++)
		{
			// Unit 1 is still active, so this bind and GL_MODULATE apply to it; its texel
			// multiplies the result from unit 0.
			GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textures[texuse]);
    		GLES11.glTexEnvf(GLES11.GL_TEXTURE_ENV, GLES11.GL_TEXTURE_ENV_MODE, GLES11.GL_MODULATE);
			GLES11.glDrawArrays(GLES11.GL_TRIANGLES, offset, partVertexCounts[i]*3);
			offset += partVertexCounts[i]*3;
		}
		
		
		// Disable the texture units
		GLES11.glActiveTexture(GLES11.GL_TEXTURE1);
        GLES11.glDisable(GLES11.GL_TEXTURE_2D);
        GLES11.glActiveTexture(GLES11.GL_TEXTURE2);
        GLES11.glDisable(GLES11.GL_TEXTURE_2D);
        GLES11.glMatrixMode(GLES11.GL_TEXTURE);
		GLES11.glLoadIdentity();
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
		// Unit 0 becomes active and client-active again, and its texture matrix is reset to remove
		// the shift set at the start.
		GLES11.glActiveTexture(GLES11.GL_TEXTURE0);
	    GLES11.glClientActiveTexture(GLES11.GL_TEXTURE0);
        GLES11.glMatrixMode(GLES11.GL_TEXTURE);
		GLES11.glLoadIdentity();
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
	}
	
	/**
	 * Multi-pass draw selected by texuseindex. Passes 0 and 1 are set up as in drawBlended; pass 2
	 * uses model2's coordinates and texture for every part, with lighting off. Per-part cases skip
	 * parts 10, 12, 19, 38 and 50, switch alpha testing, culling and lighting for later parts, and
	 * scroll the texture coordinates of parts 5, 21, 54 and 55. Alpha testing is turned off at the
	 * end. Lighting turned off in pass 2, or at part 20 in pass 0, stays off.
	 */
	public void drawSpecialPasses(ObjectModel model2, float texturecenterx, float texturecentery, int texuseindex)
	{
		if(texuseindex == 1)
		{
		    GLES11.glActiveTexture(GLES11.GL_TEXTURE0);
			GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, model2.textures[0]);
			GLES11.glTexEnvf(GLES11.GL_TEXTURE_ENV, GLES11.GL_TEXTURE_ENV_MODE, GLES11.GL_MODULATE);
			
			GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, model2.buffers[1]);
			GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, 0);
			
			GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[0]);
			GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, 0);
			
	        GLES11.glActiveTexture(GLES11.GL_TEXTURE1);
	        GLES11.glEnable(GLES11.GL_TEXTURE_2D);
			GLES11.glClientActiveTexture(GLES11.GL_TEXTURE1);
			GLES11.glEnableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
			
			GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[1]);
			GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, 0);
			GLES11.glTexEnvf(GLES11.GL_TEXTURE_ENV, GLES11.GL_TEXTURE_ENV_MODE, GLES11.GL_MODULATE);
		}
		if(texuseindex == 0)
		{
			GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[1]);
			GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, 0);
			GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[0]);
			GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, 0);
			GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[2]);
			GLES11.glNormalPointer(GLES11.GL_FLOAT, 0, 0);
		}
		if(texuseindex == 2)
		{
			GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, model2.buffers[1]);
			GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, 0);
			GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[0]);
			GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, 0);
			GLES11.glDisable(GLES11.GL_LIGHTING);
		}
		
		int offset = 0;
		// In pass 2 every part samples model2.textures[0]; other passes bind each part's own entry
		// in textures, so those indices must be valid.
		for(int i = 0;i < partCount;i++)
		{
	    	// Check which texture to use for this part
			if(texuseindex == 2)
			{
				GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, model2.textures[0]);
			}
			else
			{
				GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textures[partTextureIndices[i]]);
			}
			// Some parts scroll their texture coordinates, some are skipped
			switch(i)
			{
			// Part 0 turns alpha testing on and culling off for itself and part 1; part 2 reverses
			// both.
			case 0:
				GLES11.glEnable(GLES11.GL_ALPHA_TEST);
				GLES11.glDisable(GLES11.GL_CULL_FACE);
				GLES11.glDrawArrays(GLES11.GL_TRIANGLES, offset, partVertexCounts[i]*3);
				break;
			case 2:
				GLES11.glDisable(GLES11.GL_ALPHA_TEST);
				GLES11.glEnable(GLES11.GL_CULL_FACE);
				GLES11.glDrawArrays(GLES11.GL_TRIANGLES, offset, partVertexCounts[i]*3);
				break;
			// The active unit's texture matrix is shifted by -texturecentery in v for this part
			// only, then reset. Example: texturecentery 0.25 samples each v at v-0.25. In pass 0,
			// lighting stays off for parts 5 and 6 and returns after part 6 is drawn.
			case 5:
				if(texuseindex == 0)
				{
					GLES11.glDisable(GLES11.GL_LIGHTING);
				}
				GLES11.glMatrixMode(GLES11.GL_TEXTURE);
				GLES11.glLoadIdentity();
				GLES11.glTranslatef(0, -texturecentery, 0);
				GLES11.glDrawArrays(GLES11.GL_TRIANGLES, offset, partVertexCounts[i]*3);
				GLES11.glLoadIdentity();
				GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
				break;
			// Alpha testing applies to part 6 alone.
			case 6:
				GLES11.glEnable(GLES11.GL_ALPHA_TEST);
				GLES11.glDrawArrays(GLES11.GL_TRIANGLES, offset, partVertexCounts[i]*3);
				GLES11.glDisable(GLES11.GL_ALPHA_TEST);
				if(texuseindex == 0)
				{
					GLES11.glEnable(GLES11.GL_LIGHTING);
				}
				break;
			// These parts are not drawn, but their vertices still count toward the offset.
			case 10:
			case 12:
			case 19:
			case 38:
			case 50:
				break;
			// Culling is off for parts 14 to 17 and turned back on after part 17 is drawn; parts
			// 15 and 16 draw the same way as the default case.
			case 14:
				GLES11.glDisable(GLES11.GL_CULL_FACE);
				GLES11.glDrawArrays(GLES11.GL_TRIANGLES, offset, partVertexCounts[i]*3);
				break;
			case 15:
				GLES11.glDrawArrays(GLES11.GL_TRIANGLES, offset, partVertexCounts[i]*3);
				break;
			case 16:
				GLES11.glDrawArrays(GLES11.GL_TRIANGLES, offset, partVertexCounts[i]*3);
				break;
			case 17:
				GLES11.glDrawArrays(GLES11.GL_TRIANGLES, offset, partVertexCounts[i]*3);
				GLES11.glEnable(GLES11.GL_CULL_FACE);
				break;
			// Part 20 is not drawn. It only sets state for parts 21 onward: alpha testing on,
			// culling off and, in pass 0, lighting off.
			case 20:
				if(texuseindex == 0)
				{
					GLES11.glDisable(GLES11.GL_LIGHTING);
				}
				GLES11.glEnable(GLES11.GL_ALPHA_TEST);
				GLES11.glDisable(GLES11.GL_CULL_FACE);
				break;
			// Shifts u by -texturecenterx for this part only.
			case 21:
				GLES11.glMatrixMode(GLES11.GL_TEXTURE);
				GLES11.glLoadIdentity();
				GLES11.glTranslatef(-texturecenterx, 0, 0);
				GLES11.glDrawArrays(GLES11.GL_TRIANGLES, offset, partVertexCounts[i]*3);
				GLES11.glLoadIdentity();
				GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
				break;
			// Part 54 leaves its shifted matrix and GL_TEXTURE mode in place, and part 55 relies
			// on that mode to reset and reshift the matrix. Example: texturecenterx 0.1 shifts u
			// by -0.2 for part 54 and -0.3 for part 55. With exactly 55 parts, the loop ends with
			// that matrix and mode still set.
			case 54:
				GLES11.glMatrixMode(GLES11.GL_TEXTURE);
				GLES11.glLoadIdentity();
				GLES11.glTranslatef(-texturecenterx*2.0f, 0, 0);
				GLES11.glDrawArrays(GLES11.GL_TRIANGLES, offset, partVertexCounts[i]*3);
				break;
			case 55:
				GLES11.glLoadIdentity();
				GLES11.glTranslatef(-texturecenterx*3.0f, 0, 0);
				GLES11.glDrawArrays(GLES11.GL_TRIANGLES, offset, partVertexCounts[i]*3);
				GLES11.glLoadIdentity();
				GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
				break;
			default:
				GLES11.glDrawArrays(GLES11.GL_TRIANGLES, offset, partVertexCounts[i]*3);
				break;
			}
			offset += partVertexCounts[i]*3;
		}
		
		// Parts 0 and 20 leave alpha testing on, so it is turned off here for later draws; culling
		// and lighting stay as the last part left them.
		GLES11.glDisable(GLES11.GL_ALPHA_TEST);
		GLES11.glActiveTexture(GLES11.GL_TEXTURE1);
        GLES11.glDisable(GLES11.GL_TEXTURE_2D);
		GLES11.glActiveTexture(GLES11.GL_TEXTURE0);
	    GLES11.glClientActiveTexture(GLES11.GL_TEXTURE0);
	}
	
	/**
	 * Reads only the header of the loadModel layout (part count, per-part triangle counts and
	 * texture indices, vertexCount) and uploads nothing. It must run before loadVertexData,
	 * loadNormalData and loadTexCoordData, which size their arrays from vertexCount. A missing
	 * resource does nothing and logs nothing.
	 */
	public void loadPartInfo(String filename)
	{
        try { 
        	final InputStream inputRawResourceStream = this.getClass().getClassLoader().getResourceAsStream(
        			filename);
        	if(inputRawResourceStream != null)
        	{
				
				final byte[] bytes = new byte[12];
				final byte[] bytes4 = new byte[4];
				// Get partCount
				inputRawResourceStream.read(bytes, 0, 4);
	        	bytes4[3] = bytes[0];
	        	bytes4[2] = bytes[1];
	        	bytes4[1] = bytes[2];
	        	bytes4[0] = bytes[3];
		        final ByteBuffer bb = ByteBuffer.wrap(bytes4);
		        // Same little-endian decoding as loadModel; partCount and the part arrays are
		        // replaced.
		        partCount = bb.getInt();
		        
		        partVertexCounts = new int[partCount];
		        partTextureIndices = new int[partCount];
		        
		        // Read the vertex count for each part
		        for(int i = 0;i < partCount;i++)
		        {
					inputRawResourceStream.read(bytes, 0, 4);
		        	bytes4[3] = bytes[0];
		        	bytes4[2] = bytes[1];
		        	bytes4[1] = bytes[2];
		        	bytes4[0] = bytes[3];
			        final ByteBuffer bb0 = ByteBuffer.wrap(bytes4);
		        	partVertexCounts[i] = bb0.getInt();
		        }
		        
		        // Read the texture indexes for each part
		        for(int i = 0;i < partCount;i++)
		        {
					inputRawResourceStream.read(bytes, 0, 4);
		        	bytes4[3] = bytes[0];
		        	bytes4[2] = bytes[1];
		        	bytes4[1] = bytes[2];
		        	bytes4[0] = bytes[3];
			        final ByteBuffer bb0 = ByteBuffer.wrap(bytes4);
		        	partTextureIndices[i] = bb0.getInt();
		        }
		        
		        // Get vertexCount
				inputRawResourceStream.read(bytes, 0, 4);
	        	bytes4[3] = bytes[0];
	        	bytes4[2] = bytes[1];
	        	bytes4[1] = bytes[2];
	        	bytes4[0] = bytes[3];
		        final ByteBuffer bb1 = ByteBuffer.wrap(bytes4);
		        vertexCount = bb1.getInt();
		        // The stream is closed right after the header, so any vertex data in the same file
		        // is ignored.
		        inputRawResourceStream.close();
        	}
        }
        catch (Exception e) 
        { 
        	System.out.println("Exception loading map file : " + e); 
			e.printStackTrace();
        }
	}
	
	/**
	 * Draws with this model's coordinates on units 0 and 1. Unit 0 gets texuseindex, which is used
	 * directly as a GL texture name, not as an index into textures. Unit 1 gets textures[i] for
	 * part i, so textures needs at least partCount entries, and partTextureIndices is not used.
	 * Unit 0 keeps whatever texture environment mode it had.
	 */
	public void drawTextured(int texuseindex)
	{

	    GLES11.glActiveTexture(GLES11.GL_TEXTURE0);
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
		GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, texuseindex);
        GLES11.glEnable(GLES11.GL_TEXTURE_2D);
		GLES11.glClientActiveTexture(GLES11.GL_TEXTURE0);
		GLES11.glEnableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
		
		GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[1]);
		GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, 0);
		
		GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[0]);
		GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, 0);

        GLES11.glActiveTexture(GLES11.GL_TEXTURE1);
        GLES11.glEnable(GLES11.GL_TEXTURE_2D);
		GLES11.glClientActiveTexture(GLES11.GL_TEXTURE1);
		GLES11.glEnableClientState(GLES11.GL_NORMAL_ARRAY);

		GLES11.glEnableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
		
		GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[2]);
		GLES11.glNormalPointer(GLES11.GL_FLOAT, 0, 0);
		GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[1]);
		GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, 0);
		
		int offset = 0;
		for(int i = 0;i < partCount;i++)
		{
			// Part i uses textures[i]
			GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textures[i]);
    		// Unit 1 is still active, so its texel is multiplied with unit 0's result.
    		GLES11.glTexEnvf(GLES11.GL_TEXTURE_ENV, GLES11.GL_TEXTURE_ENV_MODE, GLES11.GL_MODULATE);
			GLES11.glDrawArrays(GLES11.GL_TRIANGLES, offset, partVertexCounts[i]*3);
			offset += partVertexCounts[i]*3;
		}
		
		// Disable both texture units
		GLES11.glActiveTexture(GLES11.GL_TEXTURE1);
        // Only unit 1 is disabled; unit 0 texturing stays enabled.
        GLES11.glDisable(GLES11.GL_TEXTURE_2D);

		GLES11.glActiveTexture(GLES11.GL_TEXTURE0);
	    GLES11.glClientActiveTexture(GLES11.GL_TEXTURE0);
	}

	/**
	 * Binds all three arrays and draws every part with textures[texuse]. Because the parts are
	 * contiguous, the per-part calls cover the same vertices as one call over all parts.
	 */
	public void drawSingleTexture(int texuse)
	{
		GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[1]);
		GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, 0);
		GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[0]);
		GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, 0);
		GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[2]);
		GLES11.glNormalPointer(GLES11.GL_FLOAT, 0, 0);
		
		int offset = 0;
		for(int i = 0;i < partCount;i++)
		{
			GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textures[texuse]);
			GLES11.glDrawArrays(GLES11.GL_TRIANGLES, offset, partVertexCounts[i]*3);
			offset += partVertexCounts[i]*3;
		}
	}

	// Uploads the file's bytes unchanged into the vertex position buffer
	public void loadVertexData(String filename)
	{
        // The resource is uploaded as raw bytes without byte swapping, so it must already hold
        // floats in the device's native order.
        try { 
        	final InputStream inputRawResourceStream = this.getClass().getClassLoader().getResourceAsStream(
        			filename);
        	// Sized for three 4-byte floats per vertex from the current vertexCount, so
        	// loadPartInfo or loadModel must run first. A longer resource makes data[position]
        	// throw, which is caught below, and nothing is uploaded. A shorter one leaves zeros at
        	// the end.
        	final byte[] data = new byte[vertexCount*3*4];
        	final byte[] chunk = new byte[1024];
        	if(inputRawResourceStream != null)
        	{
        		int position = 0;
        		int bytesRead;
        		// Reads chunks of up to 1024 bytes until the stream reports its end, copying each
        		// chunk's actual byte count into data at the running position.
        		do
        		{
        			bytesRead = inputRawResourceStream.read(chunk, 0, 1024);
        			if(bytesRead != -1)
        			{
        				for(int i = 0;i < bytesRead;i++)
        				{
        					data[position] = chunk[i];
        					position++;
        				}
        			}
        		} while(bytesRead != -1);
				// Fills buffers[0], the position buffer, then unbinds so that later pointer calls
				// made without a bound buffer are not read as offsets into it.
				GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[0]);
				GLES11.glBufferData(GLES11.GL_ARRAY_BUFFER, vertexCount*3*4, ByteBuffer.wrap(data), GLES11.GL_STATIC_DRAW);
				GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, 0);
				inputRawResourceStream.close();
        	}
        }
        catch (Exception e) 
        { 
        	System.out.println("Exception loading map file : " + e); 
			e.printStackTrace();
        }
	}

	/**
	 * Multi-pass draw like drawSpecialPasses, selected by passnum, with scrollx and scrolly as the
	 * scroll amounts. Passes 0, 1 and 3 are set up as in drawBlended. Pass 2 also binds normals
	 * and binds model2.textures[0] once before the loop. Only parts 38 and 50 are skipped, and
	 * part 20 is drawn before it switches state for later parts.
	 */
	public void drawScrollingParts(ObjectModel model2, float scrollx, float scrolly, int passnum)
	{
		if(passnum == 1)
		{
		    GLES11.glActiveTexture(GLES11.GL_TEXTURE0);
			GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, model2.textures[0]);
			GLES11.glTexEnvf(GLES11.GL_TEXTURE_ENV, GLES11.GL_TEXTURE_ENV_MODE, GLES11.GL_MODULATE);
			
			GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, model2.buffers[1]);
			GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, 0);
			
			GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[0]);
			GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, 0);
			
	        GLES11.glActiveTexture(GLES11.GL_TEXTURE1);
	        GLES11.glEnable(GLES11.GL_TEXTURE_2D);
			GLES11.glClientActiveTexture(GLES11.GL_TEXTURE1);
			GLES11.glEnableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
			
			GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[1]);
			GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, 0);
			GLES11.glTexEnvf(GLES11.GL_TEXTURE_ENV, GLES11.GL_TEXTURE_ENV_MODE, GLES11.GL_MODULATE);
		}
		if(passnum == 0)
		{
			GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[1]);
			GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, 0);
			GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[0]);
			GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, 0);
			GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[2]);
			GLES11.glNormalPointer(GLES11.GL_FLOAT, 0, 0);
		}
		if(passnum == 2)
		{
			GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, model2.buffers[1]);
			GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, 0);
			GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[0]);
			GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, 0);
			GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[2]);
			GLES11.glNormalPointer(GLES11.GL_FLOAT, 0, 0);
			GLES11.glDisable(GLES11.GL_LIGHTING);
			// Bound once on the active unit; the loop does not rebind in this pass, so every part
			// uses this texture.
			GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, model2.textures[0]);
		}
		if(passnum == 3)
		{
			GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[1]);
			GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, 0);
			GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[0]);
			GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, 0);
			GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[2]);
			GLES11.glNormalPointer(GLES11.GL_FLOAT, 0, 0);
			GLES11.glDisable(GLES11.GL_LIGHTING);
		}
		
		int offset = 0;
		for(int i = 0;i < partCount;i++)
		{
			// Pass 2 keeps the texture of model2 for every part
			if(passnum != 2)
			{
				// Other passes bind each part's own texture, so every index must be valid in
				// textures.
				GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textures[partTextureIndices[i]]);
			}
			switch(i)
			{
			case 0:
				GLES11.glEnable(GLES11.GL_ALPHA_TEST);
				GLES11.glDisable(GLES11.GL_CULL_FACE);
				GLES11.glDrawArrays(GLES11.GL_TRIANGLES, offset, partVertexCounts[i]*3);
				break;
			case 2:
				GLES11.glDisable(GLES11.GL_ALPHA_TEST);
				GLES11.glEnable(GLES11.GL_CULL_FACE);
				GLES11.glDrawArrays(GLES11.GL_TRIANGLES, offset, partVertexCounts[i]*3);
				break;
			// Shifts v by -scrolly for part 5 only; in pass 0, lighting stays off through part 6.
			case 5:
				if(passnum == 0)
				{
					GLES11.glDisable(GLES11.GL_LIGHTING);
				}
				GLES11.glMatrixMode(GLES11.GL_TEXTURE);
				GLES11.glLoadIdentity();
				GLES11.glTranslatef(0, -scrolly, 0);
				GLES11.glDrawArrays(GLES11.GL_TRIANGLES, offset, partVertexCounts[i]*3);
				GLES11.glLoadIdentity();
				GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
				break;
			case 6:
				GLES11.glEnable(GLES11.GL_ALPHA_TEST);
				GLES11.glDrawArrays(GLES11.GL_TRIANGLES, offset, partVertexCounts[i]*3);
				GLES11.glDisable(GLES11.GL_ALPHA_TEST);
				if(passnum == 0)
				{
					GLES11.glEnable(GLES11.GL_LIGHTING);
				}
				break;
			case 14:
				GLES11.glDisable(GLES11.GL_CULL_FACE);
				GLES11.glDrawArrays(GLES11.GL_TRIANGLES, offset, partVertexCounts[i]*3);
				break;
			case 15:
				GLES11.glDrawArrays(GLES11.GL_TRIANGLES, offset, partVertexCounts[i]*3);
				break;
			case 16:
				GLES11.glDrawArrays(GLES11.GL_TRIANGLES, offset, partVertexCounts[i]*3);
				break;
			case 17:
				GLES11.glDrawArrays(GLES11.GL_TRIANGLES, offset, partVertexCounts[i]*3);
				GLES11.glEnable(GLES11.GL_CULL_FACE);
				break;
			// Part 20 is drawn with the state left by earlier parts (unlit in pass 0). Alpha
			// testing is then turned on and culling off for parts 21 onward.
			case 20:
				if(passnum == 0)
				{
					GLES11.glDisable(GLES11.GL_LIGHTING);
				}
				GLES11.glDrawArrays(GLES11.GL_TRIANGLES, offset, partVertexCounts[i]*3);
				GLES11.glEnable(GLES11.GL_ALPHA_TEST);
				GLES11.glDisable(GLES11.GL_CULL_FACE);
				break;
			case 21:
				GLES11.glMatrixMode(GLES11.GL_TEXTURE);
				GLES11.glLoadIdentity();
				GLES11.glTranslatef(-scrollx, 0, 0);
				GLES11.glDrawArrays(GLES11.GL_TRIANGLES, offset, partVertexCounts[i]*3);
				GLES11.glLoadIdentity();
				GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
				break;
			case 38:
			case 50:
				break;
			// As in drawSpecialPasses, part 54 leaves GL_TEXTURE mode and its shift for part 55 to
			// reset; with exactly 55 parts, both are still set at the end. Example: scrollx 0.1
			// shifts u by -0.2 for part 54 and -0.3 for part 55.
			case 54:
				GLES11.glMatrixMode(GLES11.GL_TEXTURE);
				GLES11.glLoadIdentity();
				GLES11.glTranslatef(-scrollx*2.0f, 0, 0);
				GLES11.glDrawArrays(GLES11.GL_TRIANGLES, offset, partVertexCounts[i]*3);
				break;
			case 55:
				GLES11.glLoadIdentity();
				GLES11.glTranslatef(-scrollx*3.0f, 0, 0);
				GLES11.glDrawArrays(GLES11.GL_TRIANGLES, offset, partVertexCounts[i]*3);
				GLES11.glLoadIdentity();
				GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
				break;
			default:
				GLES11.glDrawArrays(GLES11.GL_TRIANGLES, offset, partVertexCounts[i]*3);
				break;
			}
			offset += partVertexCounts[i]*3;
		}
		
		// Alpha testing turned on at part 20 is left on after this method, unlike in
		// drawSpecialPasses.
		GLES11.glActiveTexture(GLES11.GL_TEXTURE1);
        GLES11.glDisable(GLES11.GL_TEXTURE_2D);
		GLES11.glActiveTexture(GLES11.GL_TEXTURE0);
	    GLES11.glClientActiveTexture(GLES11.GL_TEXTURE0);
	}

	// Draws only the first part with the given texture
	public void drawFirstPart(int texuse)
	{
		// Binds on the active unit and draws part 0 with the arrays already bound, the same vertex
		// range that drawWheels uses.
		GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textures[texuse]);
		GLES11.glDrawArrays(GLES11.GL_TRIANGLES, 0, partVertexCounts[0]*3);
	}

	// Uploads the file's bytes unchanged into the normal buffer
	public void loadNormalData(String filename)
	{
        // Same raw loader as loadVertexData, but fills buffers[2] with normals; it needs
        // vertexCount set first and native-order floats in the resource.
        try { 
        	final InputStream inputRawResourceStream = this.getClass().getClassLoader().getResourceAsStream(
        			filename);
        	final byte[] data = new byte[vertexCount*3*4];
        	final byte[] chunk = new byte[1024];
        	if(inputRawResourceStream != null)
        	{
        		int position = 0;
        		int bytesRead;
        		do
        		{
        			bytesRead = inputRawResourceStream.read(chunk, 0, 1024);
        			if(bytesRead != -1)
        			{
        				for(int i = 0;i < bytesRead;i++)
        				{
        					data[position] = chunk[i];
        					position++;
        				}
        			}
        		} while(bytesRead != -1);
				GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[2]);
				GLES11.glBufferData(GLES11.GL_ARRAY_BUFFER, vertexCount*3*4, ByteBuffer.wrap(data), GLES11.GL_STATIC_DRAW);
				GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, 0);
				inputRawResourceStream.close();
        	}
        }
        catch (Exception e) 
        { 
        	System.out.println("Exception loading map file : " + e); 
			e.printStackTrace();
        }
	}

	// Uploads the file's bytes unchanged into the texture coordinate buffer
	public void loadTexCoordData(String filename)
	{
        // Same raw loader, filling buffers[1] with two floats per vertex.
        try { 
        	final InputStream inputRawResourceStream = this.getClass().getClassLoader().getResourceAsStream(
        			filename);
        	// Sized for two 4-byte floats per vertex, unlike the three-float arrays of the other
        	// raw loaders; a longer resource throws and nothing is uploaded.
        	final byte[] data = new byte[vertexCount*2*4];
        	final byte[] chunk = new byte[1024];
        	if(inputRawResourceStream != null)
        	{
        		int position = 0;
        		int bytesRead;
        		do
        		{
        			bytesRead = inputRawResourceStream.read(chunk, 0, 1024);
        			if(bytesRead != -1)
        			{
        				for(int i = 0;i < bytesRead;i++)
        				{
        					data[position] = chunk[i];
        					position++;
        				}
        			}
        		} while(bytesRead != -1);
				GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, buffers[1]);
				GLES11.glBufferData(GLES11.GL_ARRAY_BUFFER, vertexCount*2*4, ByteBuffer.wrap(data), GLES11.GL_STATIC_DRAW);
				GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, 0);
				inputRawResourceStream.close();
        	}
        }
        catch (Exception e) 
        { 
        	System.out.println("Exception loading map file : " + e); 
			e.printStackTrace();
        }
	}
}
